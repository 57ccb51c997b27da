/*
 * Holds the LiveData that the screen observes and fills it from network calls run through launch.
 * getCountInfo puts the city's counts into userCount and ignores failures. getPayInfo posts a true
 * or false result to boxInfo.
 */
package com.welvovel.main.login.city

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.WechatUserBean
import com.welvovel.base.ui.BaseViewModel
import okhttp3.MediaType
import okhttp3.RequestBody

class ChooseCityViewModel : BaseViewModel() {
    val userCount = MutableLiveData<WechatUserBean>()
    val payInfo = MutableLiveData<PayBean>()
    val boxInfo = MutableLiveData<Boolean>()
    fun getCountInfo(cityname: String) {
        launch({
            userCount.value = RetrofitClient.apiService.GetCityUserCount(cityname).apiData()
        }, {
        })

    }

    fun getPayInfo(info: String) {
        val map = HashMap<String, String>()
        map["box_infor"] = info

        // The text is wrapped as a JSON object, so the input abc is sent as {"box_infor":"abc"}.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        launch({
            boxInfo.value = RetrofitClient.apiService.boxIndex(body).apiData()
        }, {
             // On failure boxInfo is set to false, so the screen shows its hint rather than
             // nothing.
             boxInfo.value =false
        })

    }
}
