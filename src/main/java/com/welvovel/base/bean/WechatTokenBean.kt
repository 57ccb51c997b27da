/*
 * Pairs an access_token with its openid, both as strings.
 */
package com.welvovel.base.bean

data class WechatTokenBean(val access_token: String, val openid: String)
