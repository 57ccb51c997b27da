/*
 * Turns a WeChat auth code into a logged-in user. It first exchanges the code for a token and
 * openid, then fetches the profile. It posts the profile, token and device fields as JSON to
 * login, stores the result through AppConfig and publishes it on userInfo. The submitting flag
 * stays true while this runs.
 */
package com.welvovel.main.login

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.AppConfig
import com.welvovel.base.BaseApp
import com.welvovel.base.LoginBean
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginViewModel : BaseViewModel() {
    val userInfo = MutableLiveData<LoginBean>()

    /**
     * All steps run in order inside one launch. Any failure goes to the error block, which clears
     * submitting and shows a toast with the message, so userInfo is left unset.
     */
    fun getWechatToken(code: String) {
        launch({
            submitting.value = true
            val service = RetrofitClient.apiService
            val token_bean = service.getWeChatToken(code).apiData()
            // Uses the token response's access_token and openid. This profile result is used as it
            // is, without an apiData call.
            val info = service.getWeChatInfo(token_bean.access_token, token_bean.openid)
            val param = HashMap<String, Any>()
            param["headimgurl"] = info.headimgurl
            param["nickname"] = info.nickname
            param["device_info"] = BaseApp.deviceinfo
            param["device_id"] = BaseApp.deviceid
            param["device_brand"] = BaseApp.devicebrand
            param["user_from"] = "android"
            param["openid"] = info.openid
            param["access_token"] = token_bean.access_token
            param["unionid"] = info.unionid
            param["sex"] = info.sex
            param["language"] = info.language
            param["city"] = info.city
            param["province"] = info.province

            // Gson serialises the map as one JSON object whose keys are the param names above.
            val req = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(param)
            )
            val login_bean = service.login(req).apiData()
            // AppConfig is updated before userInfo is set, so the activity observing userInfo only
            // navigates after this call returns.
            AppConfig.reSetUserInfo(login_bean)
            userInfo.value = login_bean
            submitting.value = false
        }, { error ->
            submitting.value = false
            ToastUtil.show(error.message.toString())
        })
    }
}
