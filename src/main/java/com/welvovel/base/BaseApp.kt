package com.welvovel.base

import android.app.Application
import android.os.Build
import android.provider.Settings

/**
 * Base Application: keeps the process-wide instance and reports the device fields sent with login
 * and payment requests.
 */
open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Until this runs, getInstance and deviceid throw, because app is lateinit.
        app = this
    }

    companion object {
        private lateinit var app: BaseApp

        @JvmStatic
        fun getInstance(): BaseApp = app

        val deviceid: String
            get() = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        val deviceinfo: String
            get() = "${Build.MODEL} Android ${Build.VERSION.RELEASE}"

        val devicebrand: String
            get() = Build.BRAND
    }
}
