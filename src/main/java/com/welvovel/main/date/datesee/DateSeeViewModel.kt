/*
 * Holds a box type and the list of DateBean items loaded for it. setBoxType stores the type and at
 * once reloads the list through the API service, which writes the result into dataList.
 */
package com.welvovel.main.date.datesee

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.DateBean
import com.welvovel.base.ui.BaseViewModel

class DateSeeViewModel : BaseViewModel() {

    val box_type = MutableLiveData<Int>()
    val dataList = MutableLiveData<List<DateBean>>(ArrayList())

    fun setBoxType(type: Int) {
        box_type.value = type
        getList()
    }

    fun getList() {
        launch({
            // Needs box_type to be set first, because the !! throws if getList runs before any
            // setBoxType call.
            dataList.value = RetrofitClient.apiService.GetMyWallList(box_type.value!!)
                .apiData()
        }, {

        })
    }

    companion object {
        val DATE_TYPE_OPEN = 1//我打开的锦囊
        val DATE_TYPE_SEND = 2//我发出的锦囊
    }


}
