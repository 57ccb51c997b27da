/*
 * Holds one blind box record that Gson decodes from getBoxList. Because it implements
 * Serializable, it can be placed into a Bundle.
 */
package com.welvovel.base.bean

import java.io.Serializable

data class BoxBean(
    var id: String,
    var order_no: String,
    var sex: Int,
    var city: String,
    var box_infor: String,
    var user_id: String,
    var headimgurl: String,
    var create_time: String,
    var pick_userid: String,
    var pick_createtime: String,
    var auto_del: String,
    var del_time: String
) : Serializable
