/*
 * Runs the user profile screen: a list of rows that open in-app web pages, the VIP screen,
 * settings or a share dialog, plus a header filled from the view model's LiveData. initData asks
 * for user info once, and onResume asks for VIP info every time the fragment resumes. The
 * observers write the avatar, nickname, id and VIP button label, and keep the invite URL in
 * shareUrl. share() shows ShareDialogFragment, whose button ids 1 and 2 lead to shareWechat, which
 * sends shareUrl to WeChat as a webpage message. shareUrl stays empty until vipInfo has emitted
 * once, so a share made before then sends an empty link.
 */
package com.welvovel.main.user

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.welvovel.base.AppConfig
import com.welvovel.base.LoginBean
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseH5Activity
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.GlideUtil
import com.welvovel.main.R
import com.welvovel.main.user.set.SetActivity
import com.welvovel.main.user.vip.VipActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class NotificationsFragment: BaseVmFragment<NotificationFragmentViewModel>(), View.OnClickListener {
    override fun viewModelClass(): Class<NotificationFragmentViewModel> = NotificationFragmentViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_notifications

    override fun onClick(v: View) {
        // While logged out, every row tap is dropped here and nothing is shown to the user.
        if(!AppConfig.isLogin())return
        // Dispatch is by view id; a registered view whose id has no branch below does nothing when
        // tapped.
        when(v.id){
            R.id.rl_vip->{
                startActivity(Intent(mContext, VipActivity::class.java))
            }
            R.id.rl_role->{
                // Each web row opens BaseH5Activity with a "title" extra and a "url" extra.
                var intent= Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "盲盒规则")
                intent.putExtra("url", "http://app.example/html/rule.html")
                mContext.startActivity(intent)
            }
            R.id.rl_message->{
                var intent= Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "系统消息")
                // Only this URL is built at tap time, by appending the current token to
                // AppConfig.SYSTEM_MSG, so it carries whatever token is held at that moment.
                intent.putExtra("url", AppConfig.SYSTEM_MSG + AppConfig.token)
                mContext.startActivity(intent)
            }
            R.id.rl_feedback->{
                var intent= Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "意见反馈")
                intent.putExtra("url", "http://app.example/html/requirement.html")
                mContext.startActivity(intent)
            }
            R.id.rl_private->{
                var intent= Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "隐私政策")
                intent.putExtra("url", "http://app.example/html/privacy.html")
                mContext.startActivity(intent)
            }
            R.id.rl_protocol->{
                var intent= Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", "http://app.example/html/agreement.html")
                mContext.startActivity(intent)
            }
            R.id.rl_share->{
                share()
            }
            R.id.rl_set->{
                var intent = Intent(mContext,SetActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }

    override fun initView() {
        // The header views are reached through the nullable view, so a missing view skips these
        // lines; the rows below use requireView, which throws if the view does not exist yet.
        view?.findViewById<TextView>(R.id.tv_head_title)?.text = "个人中心"
        view?.findViewById<ImageView>(R.id.iv_head_back)?.visibility = View.GONE

        // One listener, this fragment, serves every row, and onClick tells the rows apart by id.
        requireView().findViewById<RelativeLayout>(R.id.rl_role).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_message).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_vip).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_question).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_protocol).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_private).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_set).setOnClickListener(this)
    }

    override fun initData(){
        mViewModel.getUserInfo()
    }

    override fun observe(){
        mViewModel.apply {
            // Both observers are tied to viewLifecycleOwner, so their requireView calls only run
            // while the view exists.
            vipInfo.observe(viewLifecycleOwner, Observer<VIPInfoBean> {
                // This is the only place that sets shareUrl, so share() sends the invite link from
                // the latest VIP response.
                shareUrl = it.myInviteURL
                var tv = requireView().findViewById<TextView>(R.id.tv_vip)
                tv.text = it.btnName
            })

            userInfo.observe(viewLifecycleOwner, Observer<LoginBean> {
                // The avatar is loaded with the round avatar option; nickname and id come from the
                // same LoginBean.info.
                GlideUtil.loadImage(mContext,it.info.headimgurl,requireView().findViewById<ImageView>(R.id.iv_avatar), GlideUtil.roundAvatarOption)
                var tv = requireView().findViewById<TextView>(R.id.tv_nickname)
                tv.text = it.info.nickname
                var tv_id = requireView().findViewById<TextView>(R.id.tv_id)
                tv_id.text = it.info.id
            })
        }
    }
    override fun lazyLoadData() {

    }
    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the VIP label and shareUrl each time the user returns to this
        // screen.
        mViewModel.getVipInfo()
    }
    var shareUrl = ""
    fun share(){
        // An existing dialog is found by its tag and reused; otherwise a new one is created.
        var sharedialog = childFragmentManager.findFragmentByTag("ShareDialogFragment") as? ShareDialogFragment ?: ShareDialogFragment()
        // The listener is set again on each call, so a reused dialog reports to this fragment
        // instance; ids other than 1 and 2 are ignored.
        sharedialog.setOnChildClickListener(object :AbsDialogFragment.OnChildViewClickListener{
            override fun onClick(id: Int, data: Any?, extra: Any?) {
                when(id){
                    1->{
                        shareWechat(true)
                    }
                    2->{
                        shareWechat(false)
                    }
                }
            }
        })
        // The dialog already shown is reused, so a second tap opens no second dialog.
        if (!sharedialog.isAdded){
            sharedialog.show(childFragmentManager, "ShareDialogFragment")
        }
    }

    fun shareWechat(share:Boolean){
        // A new WeChat API object is created on each share, using the context at the time of the
        // tap.
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        // Without WeChat installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled) {
            Toast.makeText(context, "您的设备未安装微信客户端！", Toast.LENGTH_SHORT)
                .show()
        } else {
            //初始化一个WXWebpageObject对象，填写分享的网页地址
            val webpage = WXWebpageObject()
            webpage.webpageUrl = shareUrl
            //初始化一个WXMediaMessage对象，填写标题、描述
            val msg = WXMediaMessage(webpage)
            msg.title = "脱单盲盒"
            msg.description = "超火的脱单盲盒来啦，一元拿一个微信号，仅限18-38岁的单身人士，想脱单快来！"
            //缩略图使用应用图标
            val thumb = resources.getDrawable(R.mipmap.app_logo)
            // The cast needs app_logo to resolve to a BitmapDrawable, because the thumbnail must
            // be a Bitmap.
            msg.setThumbImage((thumb as BitmapDrawable).bitmap)

            //构造一个Req
            val req = SendMessageToWX.Req()
            // The current time in milliseconds is added to a fixed prefix, so each request gets a
            // different transaction tag.
            req.transaction = "webpage " + System.currentTimeMillis()
            req.message = msg
            // true sends the link to a chat (session), and false posts it to the timeline.
            if(share){
                req.scene = SendMessageToWX.Req.WXSceneSession //分享给朋友
            }else{
                req.scene = SendMessageToWX.Req.WXSceneTimeline//分享朋友圈
            }
            api.sendReq(req)
        }
    }

}
