/*
 * Carries nine mutable properties, all compared by the generated equals and copied by copy.
 */
package com.welvovel.base.bean

data class PayBean(
    var appId: String,
    var mchId: String,
    var productId: Int,
    var partnerId: String,
    var prepay_id: String,
    var order_no: String,
    var nonceStr: String,
    var timeStamp: String,
    var paySign: String,
)
