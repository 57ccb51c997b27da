/*
 * Receives the WeChat payment callback: onCreate hands its intent to the SDK handler and finishes,
 * and onResp relays the code.
 */
package com.welvovel.main.wxapi

import android.app.Activity
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's answer to a payment: its code (0 paid, -1 error, -2 cancelled) goes on the "pay_wx" bus.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Every answer is posted whatever its type or code, boxed as Integer so that observers
        // receive an Int.
        LiveEventBus.get("pay_wx", Int::class.javaObjectType).post(resp.errCode)
    }
}
