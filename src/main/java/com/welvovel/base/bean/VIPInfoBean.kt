package com.welvovel.base.bean

/**
 * VipInfo
 */
data class VIPInfoBean(
        val FindRedRemind: Boolean,
        val MyRedRemind: Boolean,
        val btnName: String,
        val isDaiLi: Boolean,
        val isShowPayButton: Boolean,
        val isShowPopMessage: Boolean,
        val isUserVip: Boolean,
        val myInviteURL: String,
        val myInviteQrCode: String,
        val showMessage: String,
        val showPopMessage: String,
        val vip_endTime: String,
        val vip_level: String,
        val vip_name: String,
        val free_video_count: Int,
        var video_count: Int,
        var box_times: Int,
        var all_profit: String,
        var yestoday_profit: String,
        var today_profit: String,
        var my_profit: String
)
