/*
 * Fetches data for the home screen from the server and publishes each result in its own LiveData
 * for the fragment to observe. Each request method builds a JSON body from a string map where
 * needed. It runs the call through the inherited launch, which takes a success block and an error
 * block, and stores apiData() in the matching LiveData. The inherited submitting flag is raised
 * around the order query and the location edit. The cached user in AppConfig is read into
 * userInfo, and after a location edit it is rewritten and read again.
 */
package com.welvovel.main.home

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.AppConfig
import com.welvovel.base.LoginBean
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.HomeTipsBean
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.PayStatusBean
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.bean.WechatUserBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class HomeFragmentViewModel : BaseViewModel() {
    val userInfo = MutableLiveData<LoginBean>()
    var vipInfo=MutableLiveData<VIPInfoBean>()
    val tipInfo=MutableLiveData<List<HomeTipsBean.Tips>>()
    val userCount=MutableLiveData<WechatUserBean>()
    val payInfo=MutableLiveData<PayBean>()
    /**
     * Filled by QueryOrderStatus with the status of the order number it was given.
     */
    val boxInfo=MutableLiveData<PayStatusBean>()
    //免费盲盒信息
    val freeBoxInfo=MutableLiveData<String>()
    //发送免费盲盒
    val sendFreeBoxInfo=MutableLiveData<Boolean>()

    /**
     * These are the values a caller passes as paytype to getPayInfo, which sends it as both
     * product_id and order_type.
     */
    companion object {
        //推荐单身内容
        val PRODUCT_ID_OPEN = 2

        //寄出盲盒内容
        val PRODUCT_ID_SEND = 1
    }

    //是否推荐内容
    var mRecommend = true

    //获取用户信息
    fun getUserInfo() {
        // Reads the cached user synchronously, so observers see the current AppConfig state with
        // no network call.
        userInfo.value = AppConfig.getUserInfo()
    }
    //获取Vip信息
    fun getVipInfo(){
        launch(
            {
                vipInfo.value = RetrofitClient.apiService.GetUserVipInfo().apiData()
            }, {
                ToastUtil.show(it.message.toString())
            }
        )
    }


    /*
    获取信息
     */
    fun getTipsInfo(){
        launch(
            {
                val map=HashMap<String,String>()
                map["user_from"]="app"
                // Every map value is a String, so the body is a flat JSON object of strings, here
                // {"user_from":"app"}.
                val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                // Only the systemNews list of the home response is kept; the rest is dropped.
                tipInfo.value=RetrofitClient.apiService.GetHomeData(body).apiData().systemNews
            }, {
                ToastUtil.show(it.message.toString())
            }
        )
    }
    //获取订单信息
    fun QueryOrderStatus(orderno:String){
        launch(
            {
                submitting.value=true
                val map=HashMap<String,String>()
                map["order_no"]=orderno
                val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                boxInfo.value=RetrofitClient.apiService.QueryOrderStatus(body).apiData()
                // The flag is cleared only after boxInfo is set, so a spinner tied to submitting
                // stays up until the status is published.
                submitting.value=false
            }, {
                submitting.value=false
            }
        )
    }
    //获取城市用户信息
    fun getCountInfo(cityname:String){
        launch(
            {
                // The error block is empty, so a failed count request leaves userCount at its last
                // value and shows no toast.
                userCount.value=RetrofitClient.apiService.GetCityUserCount(cityname).apiData()
            }, {

            }
        )
    }

    /*
    修改定位
     */
    fun updateLocation(city: String){
        launch(
            {
                submitting.value=true
                val map= HashMap<String,String>()
                map["city"]=city
                val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                val result=RetrofitClient.apiService.EditUserinfo(body).apiData()
                submitting.value=false
                // A refused edit leaves the cached user as the server keeps it.
                if (!result) return@launch
                // Expects AppConfig to still hold a logged-in user when the edit succeeds.
                val userinfo:LoginBean=AppConfig.getUserInfo()!!
                userinfo.info.city = city
                userinfo.set_newUser(false)
                AppConfig.reSetUserInfo(userinfo)
                // Re-publishes the rewritten cache, so observers of userInfo pick up the new city.
                getUserInfo()
            },{
                submitting.value=false
            }
        )
    }

    /*
    获取创建支付订单信息
     */
    fun getPayInfo(paytype:Int,remark:String,city:String,sex:Int,box_number:Int){
        val map=HashMap<String,String>()
        // Example: paytype 1 sends "product_id":"1" and "order_type":"1", and sex 2 becomes
        // "sex":"2".
        map.put("product_id", "${paytype}")
        map.put("order_type", "${paytype}")
        map.put("sex","$sex")
        map.put("box_number","$box_number")
        map.put("remark",remark)
        map.put("pay_type","wechat")
        map["city"]=city
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        launch(
            {
                payInfo.value=RetrofitClient.apiService.payIndex(body).apiData()
            }, {
                ToastUtil.show(it.message.toString())
            }
        )

    }

    /*
    获取免费盲盒信息
     */
    fun getFreeBoxInfo(sex:Int){
        val map=HashMap<String,String>()
        map["sex"]="$sex"
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        launch(
            {
                freeBoxInfo.value=RetrofitClient.apiService.getBox(body).apiData()
            }, {
                ToastUtil.show(it.message.toString())
            }
        )
    }

    fun sendFreeBox(info:String){
        val map=HashMap<String,String>()
        map["box_infor"]=info
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        launch(
            {
                sendFreeBoxInfo.value=RetrofitClient.apiService.boxIndex(body).apiData()
            }, {
                // Posting false on failure means an observer gets an outcome whether the request
                // succeeds or fails.
                sendFreeBoxInfo.value=false
            }
        )
    }
}
