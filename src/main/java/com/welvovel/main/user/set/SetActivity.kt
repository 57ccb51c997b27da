/*
 * Settings screen that shows the device id, the signed-in user's id and the app version, and
 * offers logout and a two-step account deletion. Tapping delete opens a first confirmation dialog,
 * whose confirm button calls deleteAccount(false) to open a second, more detailed one. Only that
 * second confirm calls mViewModel.logOff(). When the logoff LiveData then emits true, observe()
 * shows a toast and runs the same exit() path as the logout row.
 */
package com.welvovel.main.user.set

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.welvovel.base.AppConfig
import com.welvovel.base.BaseApp
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ToastUtil
import com.welvovel.main.R
import com.welvovel.main.login.LoginActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class SetActivity : BaseVmActivity<SetViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun initView() {
        setHeadTitle("设置")
        // The device id comes from BaseApp and is shown whether or not anyone is logged in.
        findViewById<TextView>(R.id.tv_deviceid).text = BaseApp.deviceid
        // The user id row is filled only when logged in. The !! assumes getUserInfo() returns a
        // value whenever isLogin() is true, and it throws otherwise.
        if (AppConfig.isLogin()) {
            val userBean = AppConfig.getUserInfo()
            val userRespBean = userBean!!.info
            findViewById<TextView>(R.id.tv_id).let {
                it.text = userRespBean.id
            }
        }
        // Deletion always starts at the first-level dialog, so the server call sits behind two
        // confirmations.
        findViewById<RelativeLayout>(R.id.rl_delete).setOnClickListener {
            deleteAccount(true)
        }
        findViewById<RelativeLayout>(R.id.rl_exit).setOnClickListener {
            exit()
        }
        // Flags 0 asks for no extra package details, since only versionName is needed for the "V "
        // label.
        val info = packageManager.getPackageInfo(packageName, 0)
        findViewById<TextView>(R.id.tv_versionname).text="V "+info.versionName
    }

    override fun viewModelClass(): Class<SetViewModel> {
        return SetViewModel::class.java
    }

    override fun initData() {
    }

    override fun observe() {
        super.observe()
        // Bound to this activity's lifecycle. A false value is ignored, and only true leads to the
        // toast and exit().
        mViewModel.logoff.observe(this, Observer {
            if (it) {
                ToastUtil.show("注销成功!")
                exit()
            }
        })
    }

    /**
     * Clears the stored user info, then posts true on "user_login_state_changed" for subscribers,
     * then opens LoginActivity. Logout and a completed deletion both go through here.
     */
    fun exit() {
        AppConfig.clearUserInfo()
        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
            .post(true)
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    /**
     * firstAlert true shows the short prompt, whose confirm re-enters with false. False shows the
     * long warning, whose confirm triggers the server logoff.
     */
    fun deleteAccount(firstAlert: Boolean) {
        if (firstAlert) {
            val fragment = ComfirmDialogFragment(
                enterBtnText = "确认",
                cancelBtnText = "取消",
                tip = "确认注销账户吗?"
            )
            if (!fragment.isAdded) {
                fragment.show(supportFragmentManager, "JoinLiveDialogFragment")
            }
            // The listener is attached after show() and tells buttons apart by view id. Cancel
            // does nothing here, so any dismissal is up to the fragment.
            fragment.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
                override fun onClick(which: Int, position: Any?, `object`: Any?) {
                    if (which == R.id.tv_enter) {
                        //第二次确认
                        deleteAccount(false)
                    } else if (which == R.id.tv_cancel) {

                    }
                }
            })
        } else {
            // The second dialog is shown under the same fragment tag as the first.
            val fragment = ComfirmDialogFragment(
                enterBtnText = "确认注销",
                cancelBtnText = "取消",
                tip = "请再次确认，注销账户后将彻底删除一切账户内容，并且无法恢复。如您已经升级会员，注销后将失去会员服务资格，请谨慎操作。"
            )
            if (!fragment.isAdded) {
                fragment.show(supportFragmentManager, "JoinLiveDialogFragment")
            }
            fragment.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
                override fun onClick(which: Int, position: Any?, `object`: Any?) {
                    // This is the only place in the file that starts the account logoff request.
                    if (which == R.id.tv_enter) {
                        //第二次确认
                        mViewModel.logOff()
                    } else if (which == R.id.tv_cancel) {

                    }
                }
            })
        }

    }

    override fun getLightMode(): Boolean {
        return true
    }
}
