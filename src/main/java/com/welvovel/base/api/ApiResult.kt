package com.welvovel.base.api

/**
 * The envelope of every backend answer: code 200 carries the data, any other code the server's
 * message.
 */
class ApiResult<out T>(val code: Int, val msg: String?, private val data: T?) {

    /**
     * The data, or an exception carrying the server's message, which the callers' error handlers
     * show.
     */
    fun apiData(): T & Any {
        // A 200 with null data also throws, so callers never receive null.
        if (code == 200 && data != null) return data
        // Without a server message the text is e.g. "code 500".
        throw RuntimeException(msg ?: "code $code")
    }

    /**
     * The same data seen as a subtype the caller names, e.g. apiData<CityListBean>().
     */
    @JvmName("apiDataAs")
    @Suppress("UNCHECKED_CAST")
    fun <R : @UnsafeVariance T> apiData(): R & Any = apiData() as (R & Any)
}
