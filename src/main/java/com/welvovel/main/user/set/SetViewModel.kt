/*
 * Asks the backend to delete the account and posts the answer to logoff.
 */
package com.welvovel.main.user.set

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

class SetViewModel : BaseViewModel() {
    val logoff = MutableLiveData<Boolean>()

    //注销账户
    fun logOff() = launch({
        // A non-200 answer throws in apiData and ends up in the toast.
        logoff.value = RetrofitClient.apiService.LogOffUser().apiData()
    }, {
        ToastUtil.show(it.message)
    })
}
