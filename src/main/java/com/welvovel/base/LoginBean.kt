package com.welvovel.base

/**
 * The WxLogin answer, kept by AppConfig as the logged-in user. is_newUser is a plain field, so
 * Kotlin makes no accessors for it and set_newUser stays free for the callers.
 */
data class LoginBean(
    val token: String,
    val info: Info,
    @JvmField var is_newUser: Boolean
) {
    fun set_newUser(newUser: Boolean) {
        is_newUser = newUser
    }

    /**
     * Stored inside the user's JSON under info; city may be null.
     */
    data class Info(
        val id: String,
        val nickname: String,
        val headimgurl: String,
        var city: String?,
        var sex: Int
    )
}
