/*
 * Holds the data of the VIP purchase screen as LiveData and fills each field from its own API
 * call. Each getter starts a request with launch, and the result is assigned to the matching
 * LiveData so observers receive it. The four loads share no state and may be called in any order.
 * getPayInfo turns a chosen plan into a JSON request with pay_type wechat.
 */
package com.welvovel.main.user.vip

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.BaseApp
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.PayKnownBean
import com.welvovel.base.bean.PriceBean
import com.welvovel.base.bean.PriceResponse
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class VipViewModel : BaseViewModel() {

    var vipInfo = MutableLiveData<VIPInfoBean>()
    fun getVipInfo() {
        // Only this call passes a non-empty second block to launch, showing the error message as a
        // toast; the other loads pass an empty one.
        launch({
            vipInfo.value = RetrofitClient.apiService.GetUserVipInfo().apiData()
        },{
            //错误消息提示
            ToastUtil.show(it.message.toString())
        })
    }

    /**
     * Starts as an empty list, so observers have a non-null value before getList returns. The list
     * comes from the menu field of the response.
     */
    val dataList: MutableLiveData<List<PriceBean>> = MutableLiveData(ArrayList())

    fun getList() {
        launch({
            dataList.value = RetrofitClient.apiService.GetProductList().apiData<PriceResponse>().menu
        }){
        }
    }

    val payKnown = MutableLiveData<PayKnownBean>()
    fun getPayKnown() {
        launch({
            payKnown.value = RetrofitClient.apiService.GetAboutConent().apiData()
        }){
        }
    }

    val payInfo = MutableLiveData<PayBean>()

    fun getPayInfo(bean: PriceBean) {

        // Gson serializes these entries into one flat JSON object; remark is sent empty and
        // app_version is fixed.
        val map : MutableMap<String, Any?> = HashMap()
        map["product_id"] = bean.product_id
        map["device_id"] = BaseApp.deviceid
        map["app_version"] = "1.0"
        map["remark"] = ""
        map["pay_type"] = "wechat"

        val toJson = Gson().toJson(map)
        // OkHttp encodes the string as UTF-8 because the media type names no charset.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), toJson)
        launch({
            payInfo.value = RetrofitClient.apiService.payIndex(requestBody).apiData()
        }){
        }
    }
}
