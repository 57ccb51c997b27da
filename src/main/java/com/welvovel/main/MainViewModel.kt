/*
 * Loads city and school lists into MainApp's shared lists and publishes a system notice at most
 * once per notice id. Each method passes launch a success block and an error block. List loads put
 * the hot entries first as their own group, then the province groups, and replace MainApp's list
 * contents. The notice load saves the id it shows in SettingsStore, so a later call with the same
 * id posts nothing.
 */
package com.welvovel.main

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.CityBean
import com.welvovel.base.bean.CityListBean
import com.welvovel.base.bean.FunctionBean
import com.welvovel.base.store.SettingsStore
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

class MainViewModel : BaseViewModel() {

    /**
     * Observers receive a notice only when its id is nonzero and differs from the last stored id.
     */
    var noticeInfo: MutableLiveData<FunctionBean> = MutableLiveData()

    fun getCityInfo(){
        launch({
            val data = RetrofitClient.apiService.GetCityList().apiData<CityListBean>()
            var mcity = mutableListOf<CityBean>()
            // The hot cities form the first group, ahead of every province group.
            mcity.add(CityBean("热门城市",data.hotCity))
            mcity.addAll(data.provinceList)
            // Clearing and refilling the same list object lets any code that holds it see the new
            // entries.
            MainApp.citylist.clear()
            MainApp.citylist.addAll(mcity)
        }, {
            ToastUtil.show(it.message.toString())
        })

    }
    fun getSchoolInfo(){
        launch({
            val data = RetrofitClient.apiService.GetSchoolList().apiData<CityListBean>()
            var mcity = mutableListOf<CityBean>()
            mcity.add(CityBean("热门高校",data.hotCity))
            mcity.addAll(data.provinceList)
            MainApp.schoollist.clear()
            MainApp.schoollist.addAll(mcity)
        }, {
            ToastUtil.show(it.message.toString())
        })
    }

    fun getSystemNotice() {
        launch({
            var data = RetrofitClient.apiService.GetSystemNotice().apiData<FunctionBean>()
            // Example: stored id 5 and response id 5 posts nothing; response id 6 posts the notice
            // and stores 6; id 0 is never posted.
            if (data.id != 0 && SettingsStore.getLast() != data.id) {
                noticeInfo.value = data
                SettingsStore.setLastId(data.id)
            }
        }, {
        })
    }

}
