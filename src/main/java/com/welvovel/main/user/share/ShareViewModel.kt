/*
 * Holds LiveData for two network calls made through the base launch helper. getCountInfo puts the
 * city's user count into userCount. getPayInfo posts {"box_infor": info} as JSON and publishes the
 * Boolean result to boxInfo.
 */
package com.welvovel.main.user.share

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.WechatUserBean
import com.welvovel.base.ui.BaseViewModel
import okhttp3.MediaType
import okhttp3.RequestBody

class ShareViewModel : BaseViewModel() {
    val userCount = MutableLiveData<WechatUserBean>()
    fun getCountInfo(cityname:String){
        // The error block is empty, so a failed call leaves userCount unchanged.
        launch({
            userCount.value = RetrofitClient.apiService.GetCityUserCount(cityname).apiData()
        }, {
        })
    }
    val payInfo = MutableLiveData<PayBean>()
    val boxInfo = MutableLiveData<Boolean>()
    fun getPayInfo(info: String) {
        val map = HashMap<String, String>()
        map["box_infor"] = info
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map));
        launch({
            boxInfo.value = RetrofitClient.apiService.boxIndex(body).apiData()
        }, {
            // A failed request publishes false, so observers always get an answer.
            boxInfo.value = false
        })
    }
}
