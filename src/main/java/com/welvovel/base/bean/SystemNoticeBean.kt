/*
 * Holds three mutable strings; profit amounts stay as unparsed text.
 */
package com.welvovel.base.bean

data class SystemNoticeBean(
    var content:String,
    var today_profit:String,
    var my_profit:String
)
