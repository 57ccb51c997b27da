/*
 * Order status record: pay_status and product_id are Ints, everything else String.
 */
package com.welvovel.base.bean

data class PayStatusBean(
    var pay_status: Int,
    var order_no: String,
    var order_type: String,
    var product_id: Int,
    var product_name: String,
    var order_amount: String,
    var  box_infor: String,
)
