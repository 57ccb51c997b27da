/*
 * Keeps the logged-in user as Gson JSON under one key of the sp_user preferences; each read parses
 * it anew, and an empty string stands for no user.
 */
package com.welvovel.base

import com.google.gson.Gson
import com.welvovel.base.util.getSpValue
import com.welvovel.base.util.putSpValue

/**
 * The logged-in user and its token, kept across launches in preferences.
 */
object AppConfig {
    private const val SP_USER = "sp_user"
    private const val KEY_USER_INFO = "key_user_info"

    //页面地址，后接token
    const val SYSTEM_MSG = "http://app.example/html/message.html?token="
    const val SHOUYI = "http://app.example/html/profit.html?token="

    /**
     * The token is empty when no user is stored, so isLogin turns false after clearUserInfo.
     */
    val token: String
        get() = getUserInfo()?.token ?: ""

    fun isLogin(): Boolean = token.isNotEmpty()

    fun getUserInfo(): LoginBean? {
        val json = BaseApp.getInstance().getSpValue(KEY_USER_INFO, "", SP_USER)
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, LoginBean::class.java)
    }

    fun reSetUserInfo(user: LoginBean) {
        BaseApp.getInstance().putSpValue(KEY_USER_INFO, Gson().toJson(user), SP_USER)
    }

    fun clearUserInfo() {
        BaseApp.getInstance().putSpValue(KEY_USER_INFO, "", SP_USER)
    }
}
