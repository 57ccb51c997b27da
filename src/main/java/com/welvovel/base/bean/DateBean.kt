/*
 * Holds one record that combines order details, a user's profile, prices and view or click
 * counters, all as constructor properties; it implements Serializable, and every property is a
 * String, Int or Boolean, which are serializable too.
 */
package com.welvovel.base.bean

import java.io.Serializable

/**
 * Only id through user_nickname are var and can be reassigned; the rest are fixed at construction,
 * and the generated equals, hashCode and copy cover every property.
 */
data class DateBean(
    var id: String,
    var order_id: String,
    var order_no: String,
    var title: String,
    var user_id: String,
    var user_nickname: String,
    val user_sex: String,
    val age: String,
    val user_degree: String,
    val user_photo: String,
    val user_workcity: String,
    val user_homecity: String,
    val user_shengao: String,
    val user_tizhong: String,
    val create_time: String,
    val birth_time: String,
    val user_birthStr:String,
    val user_job:String,
    val user_love:String,
    val user_star:String,
    val user_wechat:String,
    val user_lookforward:String,
    val user_introduce:String,
    val remark:String,
    val status:Int,
    val pay_status:Int,
    val is_show:Int,
    val pay_price:String,
    val view_price:String,
    val pay_time:String,
    val view_times:Int,
    val total_times:Int,
    val click_times:Int,
    val is_del:Boolean
):Serializable
