/*
 * Result screen with a fixed head title; the page itself is the activity_vip_pay_result layout.
 */
package com.welvovel.main.user.vip

import android.os.Bundle
import com.welvovel.base.ui.AbsActivity
import com.welvovel.main.R

/**
 * Shown after a paid VIP order.
 */
class VipPayResultActivity : AbsActivity() {

    override fun getLayoutId() = R.layout.activity_vip_pay_result

    override fun getLightMode() = true

    override fun main(savedInstanceState: Bundle?) {
        setHeadTitle("支付结果")
    }
}
