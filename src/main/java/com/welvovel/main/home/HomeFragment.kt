/*
 * Runs a home screen where the user picks a city, opens a blind box for a chosen sex or sends one
 * to someone else, and watches live male and female counts and a scrolling purchase ticker. Clicks
 * open dialog fragments, and their child-click callbacks call the view model. The view model's
 * LiveData results come back through observe(), which shows success or failure dialogs and
 * refreshes counts and VIP info. Paid actions call getPayInfo, and each payInfo value is handed to
 * wexinPay. Payment result codes arrive on the "pay_wx" event bus channel. The tv_location text is
 * the shared current city for every request that needs one.
 */
package com.welvovel.main.home

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.welvovel.base.bean.PayBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.R
import com.welvovel.main.base.VerticalTextview
import com.welvovel.main.home.boxlist.BoxListActivity
import com.welvovel.main.home.city.CityDialogFragment
import com.welvovel.main.home.open.OpenDialogFragment
import com.welvovel.main.home.open.OpenFailDialogFragment
import com.welvovel.main.home.open.OpenSuccessDialogFragment
import com.welvovel.main.home.send.SendDialogFragment
import com.welvovel.main.home.send.SendSuccessDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class HomeFragment: BaseVmFragment<HomeFragmentViewModel>(){

    override fun viewModelClass() = HomeFragmentViewModel::class.java

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * The sex codes are 0 for the male image and the "sendboy" row, and 1 for the female image and
     * the "sendgirl" row.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_location).setOnClickListener{
            showLocation()
        }

        requireView().findViewById<SVGAImageView>(R.id.iv_male).setOnClickListener{
            open(0)
        }
        requireView().findViewById<SVGAImageView>(R.id.iv_female).setOnClickListener{
            open(1)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_sendgirl).setOnClickListener{
            send(1)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_sendboy).setOnClickListener{
            send(0)
        }

        requireView().findViewById<TextView>(R.id.tv_mybox).setOnClickListener{
            startActivity(Intent(mContext,BoxListActivity::class.java))
        }
    }

    /**
     * Only user info leads on to more requests: its observer asks for counts using the resolved
     * city.
     */
    override fun initData() {
        mViewModel.getUserInfo()
        mViewModel.getTipsInfo()
        mViewModel.getVipInfo()
    }

    override fun observe() {
        mViewModel.userInfo.observe(viewLifecycleOwner){ it ->
            var location = it.info.city
            // A null or empty city falls back to a fixed default. Both the label and getCountInfo
            // therefore always get a non-empty city.
            if(location.isNullOrEmpty()){
                location = "北京"
            }
            requireView().findViewById<TextView>(R.id.tv_location).text = location.toString()

            mViewModel.getCountInfo(location)
        }

        mViewModel.vipInfo.observe(viewLifecycleOwner){
            // The reminder needs free boxes and the mRecommend flag. The flag is cleared before
            // the dialog shows, so the VIP refreshes that follow each success do not show it
            // again. For example, box_times 3 on the first emission shows "3 times", and a later
            // refresh to 2 shows nothing.
            if(it.box_times > 0){
                if(mViewModel.mRecommend){
                    mViewModel.mRecommend = false
                    recommend(it.box_times)
                }
            }
        }

        mViewModel.payInfo.observe(viewLifecycleOwner){
            wexinPay(it)
        }

        mViewModel.userCount.observe(viewLifecycleOwner){
            requireView().findViewById<TextView>(R.id.tv_male_count).text = it.boy.toString()
            requireView().findViewById<TextView>(R.id.tv_female_count).text = it.girl.toString()
        }

        // The codes follow the WeChat SDK result convention: 0 is success, -1 is an error and -2
        // is a user cancel. Each branch reads the most recent payInfo, so a payment must have been
        // requested before any code arrives. Code 0 queries the order status by that order_no. A
        // failed or cancelled send shows no dialog.
        LiveEventBus.get("pay_wx", Int::class.javaObjectType)
            .observe(viewLifecycleOwner, Observer {it->
                when(it){
                    0 -> {
                        mViewModel.QueryOrderStatus(mViewModel.payInfo.value!!.order_no)
                    }
                    -2 -> {
                        if(mViewModel.payInfo.value!!.productId == HomeFragmentViewModel.PRODUCT_ID_OPEN){
                            openFail()
                        }
                    }
                    -1 -> {
                        if(mViewModel.payInfo.value!!.productId == HomeFragmentViewModel.PRODUCT_ID_OPEN){
                            openFail()
                        }
                    }
                }
            })

        // A null value is ignored. An open shows the box contents and then re-requests counts for
        // the city currently displayed. Any non-null value, including an unknown product id,
        // refreshes VIP info because box_times may have changed.
        mViewModel.boxInfo.observe(viewLifecycleOwner){
            if(it!=null){
                if(it.product_id == HomeFragmentViewModel.PRODUCT_ID_OPEN){
                    openSuccess(it.box_infor)
                    var location = requireView().findViewById<TextView>(R.id.tv_location).text.toString()
                    mViewModel.getCountInfo(location)
                }else if(it.product_id == HomeFragmentViewModel.PRODUCT_ID_SEND){
                    sendSuccess()
                }

                mViewModel.getVipInfo()
            }
        }

        mViewModel.freeBoxInfo.observe(viewLifecycleOwner)
        {
            // The string is the opened box content. A non-empty value takes the same path as a
            // paid open: success dialog, count refresh, then VIP refresh.
            if(!it.isNullOrEmpty()){
                openSuccess(it.toString())
                var location = requireView().findViewById<TextView>(R.id.tv_location).text.toString()
                mViewModel.getCountInfo(location)

                mViewModel.getVipInfo()
            }
        }

        mViewModel.sendFreeBoxInfo.observe(viewLifecycleOwner){
            // Only true counts as a completed free send. False leaves the screen unchanged.
            if(it){
                sendSuccess()
                mViewModel.getVipInfo()
            }
        }

        mViewModel.tipInfo.observe(viewLifecycleOwner){
            // Two parallel lists are built so that index i of tips and tips_time describe the same
            // purchase. An empty list stops scrolling and hides the ticker entirely.
            if(it.size > 0){
                requireView().findViewById<VerticalTextview>(R.id.tv_tips).visibility = View.VISIBLE

                val tips = ArrayList<String>()
                val tips_time = ArrayList<String>()

                for(item in it){
                    tips.add("${item.nickname} 购买了 ${item.product_name} ")
                    tips_time.add(item.createtime)
                }

                requireView().findViewById<VerticalTextview>(R.id.tv_tips).setTextList(tips, tips_time)
                try {

                    // The still time (3000) and the animation time (300) are set before
                    // startAutoScroll so the first scroll uses them.
                    requireView().findViewById<VerticalTextview>(R.id.tv_tips).setTextStillTime(3000);   //设置停留时长间隔

                    requireView().findViewById<VerticalTextview>(R.id.tv_tips).setAnimTime(300);   //设置进入和退出的时间间隔

                    requireView().findViewById<VerticalTextview>(R.id.tv_tips).startAutoScroll();
                }catch (e:Exception){}

            }else{
                requireView().findViewById<VerticalTextview>(R.id.tv_tips).stopAutoScroll()
                requireView().findViewById<VerticalTextview>(R.id.tv_tips).visibility = View.GONE
            }
        }
    }

    /**
     * 打开盲盒
     */
    fun open(sex: Int){
        // The city is read once when the dialog is built and captured by the pay callback. A city
        // change made while this dialog is open is not used for that payment.
        var location = requireView().findViewById<TextView>(R.id.tv_location).text.toString()

        val openDialog = OpenDialogFragment(location, sex, false)
        if (!openDialog.isAdded) {
            openDialog.show(childFragmentManager, "OpenDialogFragment")
        }

        openDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, tag: Any?, extra: Any?) {
                when(id) {
                    R.id.btn_pay -> {
                        // A paid open has no recipient and a trailing 0; the payment result later
                        // arrives through payInfo.
                        mViewModel.getPayInfo(HomeFragmentViewModel.PRODUCT_ID_OPEN, "", location, sex, 0)
                    }
                }
            }
        })
    }

    /**
     * 支付失败，重新支付
     */
    fun openFail(){
        val openFailDialog = OpenFailDialogFragment()
        if (!openFailDialog.isAdded) {
            openFailDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }

        openFailDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, tag: Any?, extra: Any?) {
                when(id) {
                    R.id.btn_pay -> {
                        // Retrying resends the same PayBean rather than requesting a new order, so
                        // the same prepay_id and signature are reused.
                        wexinPay(mViewModel.payInfo.value!!)
                    }
                }
            }
        })
    }

    /**
     * 打开盲盒成功
     */
    fun openSuccess(bean: String){
        val openSuccessDialog = OpenSuccessDialogFragment(bean)
        if (!openSuccessDialog.isAdded) {
            openSuccessDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }
    }

    /**
     * 赠送盲盒
     */
    fun send(sex: Int){
        // Whether the send is free is decided once, when the dialog is built. It is free only if
        // VIP info has loaded and box_times > 0; with no VIP info yet the send is paid. For
        // example, box_times 1 makes it free.
        var free =false
        if(mViewModel.vipInfo.value != null){
            if(mViewModel.vipInfo.value!!.box_times > 0){
                free = true
            }
        }

        val sendDialog = SendDialogFragment(free)
        if (!sendDialog.isAdded) {
            sendDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }

        sendDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, tag: Any?, extra: Any?) {
                // The callback uses the captured free flag, not the current VIP state. In both
                // branches tag is the recipient string, and in the paid branch extra is an Int.
                if(free){
                    mViewModel.sendFreeBox(tag as String)
                }else{
                    // A paid send uses the city currently shown.
                    mViewModel.getPayInfo(HomeFragmentViewModel.PRODUCT_ID_SEND, tag as String, requireView().findViewById<TextView>(R.id.tv_location).text.toString(), sex, extra as Int)
                }
            }
        })
    }

    /**
     * 赠送盲盒成功
     */
    fun sendSuccess(){
        val sendSuccessDialog = SendSuccessDialogFragment()
        if (!sendSuccessDialog.isAdded) {
            sendSuccessDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }
    }

    /**
     * 提示获得的免费盲盒次数
     */
    fun recommend(times: Int){
        // The message interpolates times, the count passed in from the VIP observer.
        val comfirmDialog = ComfirmDialogFragment("知道了","取消","恭喜你获得${times}次留盲盒的机会，快去开启你的盲盒之旅吧！")
        if (!comfirmDialog.isAdded) {
            comfirmDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }

        comfirmDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, tag: Any?, extra: Any?) {
                // Neither button starts any further action here.
                when(id) {
                    R.id.tv_enter -> {

                    }
                    R.id.tv_cancel -> {

                    }
                }
            }
        })
    }

    /**
     * 设置位置信息
     */
    fun showLocation(){
        var location = requireView().findViewById<TextView>(R.id.tv_location).text.toString()

        val cityDialog = CityDialogFragment(location)

        cityDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, tag: Any?, extra: Any?) {
                // Tag 0 and tag 1 are the dialog's two outcomes. Tag 1 carries the chosen city in
                // extra and always saves it. Tag 0 saves the default city, but only for new users.
                // New users get a VIP refresh in both cases, since a location choice can change
                // box_times.
                when(tag as Int) {
                    0 -> {
                        if(mViewModel.userInfo.value!!.is_newUser){
                            mViewModel.updateLocation("北京")
                            mViewModel.getVipInfo()
                        }
                    }
                    1 -> {
                        mViewModel.updateLocation(extra as String)

                        if(mViewModel.userInfo.value!!.is_newUser){
                            mViewModel.getVipInfo()
                        }
                    }
                }
            }
        })

        if (!cityDialog.isAdded) {
            cityDialog.show(childFragmentManager, "JoinLiveDialogFragment")
        }
    }

    /**
     * Loading is done eagerly in initData, so lazy loading has nothing to do.
     */
    override fun lazyLoadData() {}

    /**
     * 调起微信支付
     */
    fun wexinPay(bean: PayBean) {
        // The PayBean fields are copied unchanged into PayReq because the server signed them.
        // packageValue is the fixed value the WeChat SDK expects for app payments. The outcome is
        // handled by the "pay_wx" observer in observe(), not here.
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(mContext,"YOUR_WX_APP_ID")

        val req = PayReq()
        req.appId = bean.appId
        req.partnerId = bean.partnerId
        req.prepayId = bean.prepay_id
        req.packageValue  = "Sign=WXPay"
        req.nonceStr  = bean.nonceStr
        req.timeStamp  = bean.timeStamp
        req.sign  = bean.paySign
        msgApi.sendReq(req)
    }
}
