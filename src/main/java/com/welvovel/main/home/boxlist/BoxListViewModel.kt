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
        launch({
            dataList.value=RetrofitClient.apiService.getBoxList(box_type.value!!).apiData<MutableList<BoxBean>>()
        },{ })
    }

    fun deleteBox(id:String){
        launch({
            RetrofitClient.apiService.deleteBox(id).apiData()
            getList()
            ToastUtil.show("操作成功")
        },{ })
    }
}
