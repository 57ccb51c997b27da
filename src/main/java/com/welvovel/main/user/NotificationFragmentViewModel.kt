/*
 * Exposes the locally stored user and the server's VIP info as LiveData. getUserInfo copies the
 * stored login data synchronously, while getVipInfo fetches in a coroutine and shows any failure
 * message as a toast.
 */
package com.welvovel.main.user

import androidx.lifecycle.MutableLiveData

import com.welvovel.base.AppConfig
import com.welvovel.base.LoginBean
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

class NotificationFragmentViewModel : BaseViewModel() {
    val userInfo = MutableLiveData<LoginBean>()
    var vipInfo = MutableLiveData<VIPInfoBean>()

    fun getUserInfo() {
        userInfo.value = AppConfig.getUserInfo()
    }

    fun getVipInfo() = launch({
        vipInfo.value = RetrofitClient.apiService.GetUserVipInfo().apiData()
    }, {
        ToastUtil.show(it.message.toString())
    })
}
