/*
 * Shows one dating post fetched by the intent's "id" extra, keeping the photo blurred and the
 * WeChat contact hidden until the post is unlocked, and lets the user pay through WeChat to unlock
 * it. initData starts the detail load, and observe binds each mDetail value to the views. It also
 * turns payInfo into a WeChat payment request and listens on the "pay_wx" event bus for the
 * result. A successful payment reloads the detail. The fields mId, mText and mBitmap carry state
 * from the loaded detail into the click handlers.
 */
package com.welvovel.main.date.datedetail

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.welvovel.base.bean.PayBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ToastUtil
import com.welvovel.main.R
import com.welvovel.main.SystemNoticeDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.activity_datedetail.*

class DateDetailActivity : BaseVmActivity<DateDetailViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_datedetail
    }

    override fun viewModelClass(): Class<DateDetailViewModel> {
        return DateDetailViewModel::class.java
    }

    override fun initView() {
        iv_close.setOnClickListener { finish() }
        // Uses the last loaded detail, so a tap before the first load does nothing.
        ll_progress.setOnClickListener {
            mViewModel.mDetail.value?.let {
                showPublish(it.total_times)
            }
        }
        tv_publish.setOnClickListener {
            // The pay info arrives later through the payInfo observer, which starts the WeChat
            // payment.
            if (!mId.isNullOrEmpty()) {
                mViewModel.getPayInfo(mId!!)
            }
        }

        tv_copy.setOnClickListener {
            val text = mText
            // mText is set only when the detail reports is_show == 1, so copying stays blocked
            // until the post is unlocked.
            if (text.isNullOrEmpty()) {
                ToastUtil.show("需要先解锁才能复制联系方式哦")
            } else {
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", text)
                clipboard.setPrimaryClip(clip)
                ToastUtil.show("复制成功！")
            }
        }
        iv_image.setOnClickListener {
            val mDetail = mViewModel.mDetail.value
            // The full-size viewer opens only for unlocked posts.
            if (mDetail != null && mDetail.is_show == 1) {
                imageView.visibility = View.VISIBLE
                // The first tap loads the photo into mBitmap and the viewer. Later taps only show
                // the viewer again, which still holds that image.
                if (mBitmap == null) {
                    Glide.with(this)
                        .asBitmap()
                        .load(mDetail.user_photo)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                mBitmap = resource
                                imageView.setImage(ImageSource.bitmap(mBitmap!!));
                            }
                        })

                }
            } else {
                ToastUtil.show("需要先解锁才能查看大图哦~")
            }

        }
        imageView.setOnClickListener {

            // Hides the viewer again; its image and mBitmap are kept.
            imageView.visibility = View.GONE
        }
    }

    var mBitmap: Bitmap? = null

    override fun observe() {
        // Runs for every new detail, including the reload after a successful payment.
        mViewModel.mDetail.observe(this, Observer {
            tv_title.text = it.title
            tv_sex.text = "性别： ${it.user_sex}"
            tv_tall.text = "身高： ${it.user_shengao}"
            tv_birth.text = "出生日期： ${it.user_birthStr}"

            tv_job.text = "职业： ${it.user_job}"
            tv_star.text = "星座： ${it.user_star}"
            tv_degree.text = "学历： ${it.user_degree}"

            tv_love.text = "爱好： ${it.user_love}"
            tv_workcity.text = "城市： ${it.user_workcity}"

            tv_intro.text = it.user_introduce

            tv_lookforward.text = it.user_lookforward

            tv_contract.text = "微信号： ${it.user_wechat}"

            if (it.is_show == 1) {//已解锁
                mText = it.user_wechat
                tv_publish.visibility = View.GONE
                Glide.with(this).load(it.user_photo).into(iv_image)
            } else {
                // Locked posts show the photo with a blur of radius 20 and clear mText, so copying
                // and the large view stay refused.
                Glide.with(this).load(it.user_photo).transform(BlurTransformation(20))
                    .into(iv_image)
                mText = ""
                tv_publish.visibility = View.VISIBLE
            }

            tv_seecount.text = "解锁:${it.view_times}/${it.total_times}"

            // 按解锁人数调整进度条比例
            var pastHalf = it.view_times - it.total_times / 2

            // Integer maths: with total_times 100 and view_times 70, pastHalf is 20 and the
            // divisor is 10, so weight is 3. With view_times 40, pastHalf is -10, giving -1 + 1 =
            // 0. maxOf keeps the divisor at least 1 when total_times is under 10.
            val weight = pastHalf / maxOf(it.total_times / 10, 1) + 1

            // A weight of 0 or less resets both parts to 1. Above 5 (for example, 100 of 100 gives
            // 6), view_see is collapsed to weight 0.
            if (weight > 0) {
                (tv_seecount.layoutParams as LinearLayout.LayoutParams).weight = weight.toFloat()
                if (weight > 5) {
                    (view_see.layoutParams as LinearLayout.LayoutParams).weight = 0f
                }
            } else {
                (tv_seecount.layoutParams as LinearLayout.LayoutParams).weight = 1f
                (view_see.layoutParams as LinearLayout.LayoutParams).weight = 1f
            }
            // Status 2 shows the verified label and 0 or 1 hide it. Any other value leaves
            // tv_check as it was.
            when (it.status) {
                0 -> {
                    tv_check.visibility = View.GONE
                }
                1 -> {
                    tv_check.visibility = View.GONE
                }
                2 -> {
                    tv_check.visibility = View.VISIBLE
                    tv_check.text = "已验证"
                    tv_check.isEnabled = true
                }
            }

            // Any user_sex other than "男" gets the female pronoun.
            tv_publish.text = "支付${it.view_price}元，解锁${if (it.user_sex == "男") "他" else "她"}的联系方式"
        })

        mViewModel.payInfo.observe(this, Observer {
            // Null pay info is ignored.
            it?.let { wexinPay(it) }
        })

        // Result codes: -2 means cancelled, -1 failed and 0 succeeded. Other codes are ignored. On
        // success the detail is fetched again so the observer above can show the unlocked state.
        // This assumes mId is non-null.
        LiveEventBus.get("pay_wx", Int::class.javaObjectType)
            .observe(this, Observer { code ->
                when (code) {
                    -2 -> {
                        ToastUtil.show("支付取消！")
                    }
                    -1 -> {
                        ToastUtil.show("支付失败！")
                    }
                    0 -> {
                        ToastUtil.show("支付成功！")
                        mViewModel.getDetail(mId!!)
                    }
                    else -> {

                    }
                }
            })
    }

    // mId becomes null if the intent has no "id" extra, and then no detail is loaded.
    var mId: String? = ""
    var mText: String? = ""
    override fun initData() {
        mId = intent.getStringExtra("id")
        mId?.let { mViewModel.getDetail(it) }
    }

    fun wexinPay(bean: PayBean) {
        // Copies the server-signed fields from PayBean into a PayReq and hands it to the WeChat
        // app. packageValue is the fixed "Sign=WXPay" value used for app payments.
        val msgApi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER")
        val request = PayReq()
        request.appId = bean.appId
        request.partnerId = bean.partnerId
        request.prepayId = bean.prepay_id
        request.packageValue = "Sign=WXPay"
        request.nonceStr = bean.nonceStr
        request.timeStamp = bean.timeStamp
        request.sign = bean.paySign
        msgApi.sendReq(request)
    }

    fun showPublish(count: Int) {
        // Creates a new dialog on each tap, showing count as the unlock limit. Its child click
        // listener does nothing.
        val noticeDialog =
            SystemNoticeDialogFragment("解锁次数", "每个相亲贴可以被${count}个人解锁\n满${count}人之后将无法解锁微信号")
        noticeDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, obj: Any?, obj2: Any?) {
            }
        })
        if (!noticeDialog.isAdded) {
            noticeDialog.show(
                supportFragmentManager,
                "DatePublishDialogFragment"
            )
        }
    }

    override fun getLightMode(): Boolean {
        return true
    }

}
