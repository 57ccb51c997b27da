/*
 * Extends BaseApp to set up the WeChat API, statistics and crash reporting when the process
 * starts.
 */
package com.welvovel.main

import com.baidu.mobstat.StatService
import com.welvovel.base.BaseApp
import com.welvovel.base.bean.CityBean
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class MainApp :BaseApp()  {

    companion object{
        /**
         * Both lists start empty. As companion vars they last for the whole process, and any code
         * can replace or change them.
         */
        var citylist: MutableList<CityBean> = arrayListOf<CityBean>()
        var schoollist: MutableList<CityBean> = arrayListOf<CityBean>()
    }

    override fun onCreate() {
        super.onCreate()
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
        StatService.setAuthorizedState(this, false)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
    }
}
