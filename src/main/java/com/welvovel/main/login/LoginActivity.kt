/*
 * Runs the login screen. On start it shows the protocol dialog, whose cancel button closes the
 * screen. The WeChat button first requires the protocol box to be checked, then requires WeChat to
 * be installed, and only then sends an authorization request. An auth code that arrives on the bus
 * goes to LoginViewModel. When the view model publishes user info, the screen opens MainActivity
 * and finishes.
 */
package com.welvovel.main.login

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.ui.PrivateDialogFragment
import com.welvovel.base.util.GlideUtil
import com.welvovel.base.util.ToastUtil
import com.welvovel.base.util.bus.Bus
import com.welvovel.base.util.widget.ProtocolView
import com.welvovel.main.MainActivity
import com.welvovel.main.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginActivity : BaseVmActivity<LoginViewModel>() {

    override fun getLightMode() = true

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Loads the logo with a round avatar option, then shows the protocol dialog as part of
     * building the view.
     */
    override fun initView() {
        Glide.with(this).load(R.mipmap.app_logo).apply(GlideUtil.roundAvatarOption)
            .into(findViewById<ImageView>(R.id.iv_logo))
        findViewById<TextView>(R.id.btn_wechat).setOnClickListener {
            // If either check fails, the user only sees a toast and no request is sent.
            if (validatePermission()) {
                val api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true)
                if (!api.isWXAppInstalled) {
                    ToastUtil.show("您的设备未安装微信客户端！")
                } else {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api.sendReq(req)
                }
            }
        }

        exitConfirm()
    }

    override fun initData() {

    }

    override fun observe() {
        super.observe()
        // Each string posted under login_wx is treated as the authorization code and handed to the
        // view model for the token exchange.
        Bus.observe<String>("login_wx", this) {
            mViewModel.getWechatToken(it)
        }
        // Any published user value opens MainActivity, and finish removes the login screen from
        // the back stack.
        mViewModel.userInfo.observe(this, Observer {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        })
    }

    override fun viewModelClass() = LoginViewModel::class.java

    /**
     * Reads the checkbox state on every call. When it is unchecked, it shows a toast and returns
     * false.
     */
    private fun validatePermission(): Boolean {
        val isChecked = findViewById<ProtocolView>(R.id.protocolpanel).isChecked
        if (!isChecked) {
            ToastUtil.show("请先阅读并同意用户协议和隐私政策")
            return false
        }
        return true
    }

    fun exitConfirm() {
        // A dialog restored with the screen is reused, so it gets the listener and no second one shows.
        val dialog = supportFragmentManager.findFragmentByTag("JoinLiveDialogFragment") as? PrivateDialogFragment ?: PrivateDialogFragment()
        if (!dialog.isAdded) {
            dialog.show(supportFragmentManager, "JoinLiveDialogFragment")
        }

        // The listener is set on every call, including for a reused dialog, so cancel always
        // finishes this activity.
        dialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(childViewId: Int, data1: Any?, data2: Any?) {
                when (childViewId) {
                    R.id.tv_enter -> {

                    }
                    R.id.tv_cancel -> {
                        finish()
                    }
                }
            }
        })
    }
}
