/*
 * Fetches one date entry and its payment details for the detail screen and publishes each result
 * to its own LiveData for the screen to observe. Both requests go through the base class's launch
 * with a success block that unwraps the response via apiData and an error block that shows the
 * error message as a toast.
 */
package com.welvovel.main.date.datedetail

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.DateBean
import com.welvovel.base.bean.PayBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

import okhttp3.MediaType
import okhttp3.RequestBody

class DateDetailViewModel : BaseViewModel() {

    val mDetail = MutableLiveData<DateBean>()
    fun getDetail(id: String) {
        launch(
            {
                mDetail.value = RetrofitClient.apiService.getDateDetail(id).apiData()
            },
            {
                ToastUtil.show(it.message.toString())
            }
        )
    }

    val payInfo = MutableLiveData<PayBean>()
    fun getPayInfo(id: String) {
        val params = HashMap<String, String>()
        params["product_id"] = "6001"
        params["order_type"] = "3"
        params["lovewall_id"] = id
        params["pay_type"] = "wechat"
        params["app_code"] = "android"
        // Gson turns the map into a flat JSON object, so every value, including the numeric codes,
        // is sent as a JSON string.
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(params)
        )
        // A failure is shown as a toast, and payInfo keeps its previous value.
        launch({
            payInfo.value = RetrofitClient.apiService.payIndex(body).apiData()
        }, {
            ToastUtil.show(it.message.toString())
        })
    }
}
