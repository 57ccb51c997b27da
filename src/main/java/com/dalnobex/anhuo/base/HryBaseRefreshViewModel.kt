/*
 * Holds a paged list in LiveData and fills it page by page through the subclass's getData. refresh
 * restarts at FIRST_PAGE and replaces the list, while loadMore advances page and appends to it.
 * Both report paging state through loadMoreStatus. Data reaches dataList only while mKey is
 * KEY_DATA.
 */
package com.dalnobex.anhuo.base

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiResult
import com.welvovel.base.ui.BaseViewModel

abstract class HryBaseRefreshViewModel<T> : BaseViewModel() {


    companion object {

        val KEY_DATA = 1
        val KEY_PRODUCT = 2
        val KEY_PUBLISH= 3
        val KEY_INFO= 4
        val KEY_SYS_MSG= 5

        val FIRST_PAGE = 1
        val PAGE_SIZE = 20
    }

    /**
     * page is set before each getData call: to FIRST_PAGE on refresh, and one higher on each
     * loadMore.
     */
    protected var page = FIRST_PAGE

    protected var mKey = KEY_DATA

    val dataList = MutableLiveData<List<T>>(ArrayList())
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val refreshStatus = MutableLiveData<Boolean>()
    val reloadStatus = MutableLiveData<Boolean>()


    fun refresh() {
        refreshStatus.value = true
        reloadStatus.value = false

        launch({
            page = FIRST_PAGE
            val result = getData()
            if (mKey == KEY_DATA){
                dataList.value = result.apiData().toMutableList()
            }
            // A page with fewer than PAGE_SIZE items ends paging; e.g. 20 items keeps it open, 19
            // ends it.
            loadMoreStatus.value = if (result.apiData().size < PAGE_SIZE) {
                LoadMoreStatus.END
            } else {
                LoadMoreStatus.COMPLETED
            }
            refreshStatus.value = false
        }, {
            refreshStatus.value = false
            // The first block resets page to FIRST_PAGE before calling getData, so a failing
            // refresh normally leaves page at 1 and sets reloadStatus true.
            reloadStatus.value = page == FIRST_PAGE
        })


        // onRefresh is called once per refresh, as soon as launch returns.
        onRefresh()
    }

    open fun onRefresh() {

    }

    fun loadMore() {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            page += 1
            val result = getData()
            @Suppress("UNCHECKED_CAST")
            val value = (dataList.value as MutableList<T>?) ?: ArrayList()
            if (mKey == KEY_DATA){
                value.addAll(result.apiData())
            }
            dataList.value = value
            loadMoreStatus.value = if (result.apiData().size < PAGE_SIZE) {
                LoadMoreStatus.END
            } else {
                LoadMoreStatus.COMPLETED
            }
        }, {
            // A failed page reports COMPLETED, not ERROR, so load-more can be tried again; page
            // steps back, so the retry asks for the failed page again.
            page -= 1
            loadMoreStatus.value = LoadMoreStatus.COMPLETED
        })
    }

    abstract suspend fun getData(): ApiResult<List<T>>
}
