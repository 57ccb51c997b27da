/*
 * Holds the current tab type and the box list shown for it. setBoxType stores the type and calls
 * getList, which requests that type's boxes inside launch and posts them to dataList. deleteBox
 * calls the delete endpoint, then reloads the current tab and shows a toast; a failure shows the
 * error message instead.
 */
package com.welvovel.main.home.boxlist

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

class BoxListViewModel : BaseViewModel() {
    companion object {
        val BOX_TYPE_OPEN=2
        val BOX_TYPE_SEND=1
    }
    val box_type = MutableLiveData<Int>()
    val dataList = MutableLiveData<MutableList<BoxBean>>(mutableListOf())

    fun setBoxType(type: Int) {
        this.box_type.value = type
        getList()
    }

    fun getList() {
        // The type is captured before the request so the answer can be checked against the tab
        // when it arrives.
        val type = box_type.value!!
        launch({
            val list = RetrofitClient.apiService.getBoxList(type).apiData<MutableList<BoxBean>>()
            // An answer for a tab the user has left is dropped, and a failed one lists no boxes
            // of the other tab.
            if (type == box_type.value) dataList.value = list
        },{ if (type == box_type.value) dataList.value = mutableListOf() })
    }

    fun deleteBox(id:String){
        launch({
            RetrofitClient.apiService.deleteBox(id).apiData()
            // The reload uses whichever tab is current when the delete finishes.
            getList()
            ToastUtil.show("操作成功")
        },{ ToastUtil.show(it.message.toString()) })
    }
}
