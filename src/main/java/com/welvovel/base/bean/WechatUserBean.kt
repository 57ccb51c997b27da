package com.welvovel.base.bean

import java.io.Serializable

/**
 * 微信授权登录
 */
data class WechatUserBean(
        var openid: String,
        var nickname: String,
        var sex: String,
        var language: String,
        var city: String,
        var province: String,
        var country: String,
        var headimgurl: String,
        var unionid: String,
        var girl: Int,
        var boy: Int,
) : Serializable
