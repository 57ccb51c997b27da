/*
 * Shows a membership page with the user's avatar and name, level and profit figures, and a
 * three-column grid of price plans, and starts a WeChat payment for the chosen plan. initData
 * requests the plans and the payment notice, and onResume refreshes the membership info. Observers
 * in observe copy each LiveData result onto the views. The buy button asks the view model for
 * payment parameters for the checked plan, and the payInfo observer passes them to wexinPay.
 * Payment outcomes come back as Int codes on the Bus channel "pay_wx".
 */
package com.welvovel.main.user.vip

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvovel.base.AppConfig
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.PriceBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseH5Activity
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.GlideUtil
import com.welvovel.base.util.ToastUtil
import com.welvovel.base.util.bus.Bus
import com.welvovel.main.R
import com.welvovel.main.user.share.ShareActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseVmActivity<VipViewModel>() {


    // Holds the plan list; its mPostion is the checked index that the buy button reads.
    var mAdapter: VipAdapter = VipAdapter()

    // Both share fields start empty and are filled by the vipInfo observer; only shareQrCode is
    // read, by the poster button.
    var shareUrl = ""
    var shareQrCode = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun initView() {


        if (AppConfig.isLogin()) {
            // The non-null assertion relies on isLogin implying stored user info; when logged out,
            // the header keeps its layout defaults.
            val userInfo = AppConfig.getUserInfo()!!
            val info = userInfo.info
            GlideUtil.loadImage(
                mContext,
                info.headimgurl,
                iv_head,
                GlideUtil.roundAvatarOption
            )
            tv_name.text = info.nickname
        }



        listview.layoutManager = GridLayoutManager(this, 3)
        listview.adapter = mAdapter

        listview.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // Tapping a cell only moves the selection; payment waits for btn_vip.
        mAdapter.setOnItemClickListener { adapter, view, postion ->
            mAdapter.setCheckPos(postion)
        }

        btn_vip.setOnClickListener {
            // The cast assumes the adapter item at mPostion is a PriceBean.
            mViewModel.getPayInfo(mAdapter.getItem(mAdapter.mPostion) as PriceBean)
        }

        this.tv_cashout.setOnClickListener {
            val intent = Intent(mContext, BaseH5Activity::class.java)
            intent.putExtra("title","我的收益")
            // The earnings page URL is the SHOUYI base with the login token appended directly.
            intent.putExtra("url", AppConfig.SHOUYI + AppConfig.token)
            startActivity(intent)
        }
       this.iv_haibao.setOnClickListener {
           var intent = Intent(mContext, ShareActivity::class.java)
           intent.putExtra("url", shareQrCode)
           startActivity(intent)
       }
    }

    /**
     * 获取当前viewModel的class类型
     */
    override fun viewModelClass(): Class<VipViewModel> {
        return VipViewModel::class.java
    }

    override fun observe(){
        super.observe()
        // Runs again on every onResume refresh, so the figures update after returning from another
        // screen.
        mViewModel.vipInfo.observe(this, {
            this.shareUrl=it.myInviteURL
            this.shareQrCode=it.myInviteQrCode
            this.tv_level.text="代理等级：" + it.vip_level
            this.tv_count_cashout.text = it.my_profit
            this.tv_count_total.text = it.all_profit
        })
        mViewModel.dataList.observe(this,{
            // An empty list hides both the grid and the buy button and shows the tip text instead.
            if(it.size > 0) {
                this.listview.visibility=View.VISIBLE
                this.btn_vip.visibility=View.VISIBLE
                this.tv_tipcontent.visibility=View.GONE
                mAdapter.setNewData(it)
                // Preselects only the first plan marked is_checked; if none is marked, the
                // adapter's earlier position is kept.
                for ((index, bean) in it.withIndex()) {
                    if (bean.is_checked) {
                        mAdapter.setCheckPos(index)
                        break
                    }
                }
            }else{
                this.listview.visibility=View.GONE
                this.btn_vip.visibility=View.GONE
                this.tv_tipcontent.visibility=View.VISIBLE
            }

        })
        mViewModel.payInfo.observe(this, {
            wexinPay(it)
        })
        mViewModel.payKnown.observe(this, {
            this.tv_payinfo_title.text = it.title
            this.tv_payinfo_content.text = it.content
        })
        Bus.observe<Int>("pay_wx", this, {
            // Code 0 closes this page and opens the result screen, -1 shows a toast, and -2 offers
            // a retry dialog. Any other code is ignored.
            when (it) {
                0 -> {
                    finish()
                    startActivity(Intent(this, VipPayResultActivity::class.java))
                }
                -1 -> {
                    ToastUtil.show("支付错误")
                }
                -2 -> {
                    openFail()
                }
            }
        })
    }

    override fun initData() {
        mViewModel.getList()
        mViewModel.getPayKnown()
    }


    override fun onResume() {
        super.onResume()
        mViewModel.getVipInfo()
    }




    // Any child click in the dialog resends the last payment parameters, if some were received.
    fun openFail(){
        val cancel =
            PayCancelConfirmDialogFragment()
        if (!cancel.isAdded) {
            // 开启新的Fragment
            cancel.show(
                supportFragmentManager,
                "PayCancelConfirmDialogFragment"
            )
        }
        cancel.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener{
            override fun onClick(childViewId: Int, data: Any?, value: Any?) {
                if(mViewModel.payInfo.value!=null)
                    wexinPay(mViewModel.payInfo.value!!)
            }

        })
    }

    fun wexinPay(bean: PayBean) {
        // A new API instance is created on every payment attempt.
        var api: IWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID")
        val request = PayReq()
        request.appId = bean.appId
        request.partnerId = bean.partnerId
        request.prepayId = bean.prepay_id
        // A fixed package value is used; the other fields come from the server's PayBean
        // unchanged.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = bean.nonceStr
        request.timeStamp = bean.timeStamp
        request.sign = bean.paySign
        api.sendReq(request)
    }


}
