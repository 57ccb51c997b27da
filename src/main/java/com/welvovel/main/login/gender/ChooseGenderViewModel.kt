package com.welvovel.main.login.gender

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.welvovel.base.AppConfig
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.ui.BaseViewModel

import okhttp3.MediaType
import okhttp3.RequestBody

class ChooseGenderViewModel : BaseViewModel() {
    var finish = MutableLiveData<Boolean>()

    fun updateGender(gender: Int) = launch({
        // submitting is reset on both the success and error paths so the busy state cannot stick.
        submitting.value = true
        val map = HashMap<String, String>()
        map["sex"] = gender.toString()
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        // apiData throws on a null result, which skips the local update, so stored info only changes
        // once the server returns data.
        RetrofitClient.apiService.EditUserinfo(body).apiData()
        submitting.value = false
        val user = AppConfig.getUserInfo()!!
        user.info.sex = gender
        AppConfig.reSetUserInfo(user)
        finish.value = true
    }, {
        submitting.value = false
    })
}
