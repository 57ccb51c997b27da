/*
 * Screen that takes a pasted link and asks the view model for either one video's info or an
 * author's video list, depending on the mode from the intent extra "type". Results come back
 * through view model LiveData: a single video fills the preview view and a list fills the list
 * view, and either one hides the tip view. The preview and list views report save, download,
 * load-more and play actions through listeners set in initView. The activity passes those actions
 * to the view model or opens a player screen. An ad-video signal from the view model opens a
 * membership prompt.
 */
package com.welvovel.main.home.watermark

import android.content.Intent
import android.view.View
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ToastUtil
import com.welvovel.base.util.clearClipContent
import com.welvovel.main.R
import com.welvovel.main.VideoPlayActivity
import com.welvovel.main.user.vip.VipActivity
import kotlinx.android.synthetic.main.activity_watermark.*
import java.io.Serializable

class WatermarkActivity : BaseVmActivity<WatermarkViewModel>() {

    private val TAG: String = "RewardVideoActivity"

    var fragment: ComfirmDialogFragment? = null

    override fun viewModelClass(): Class<WatermarkViewModel> {
        return WatermarkViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_watermark
    }

    override fun initView() {
        setHeadTitle("去水印")
        tv_geturl.setOnClickListener {
            val curl = et_url.text.toString()
            // Only an empty field is rejected; whitespace-only text still goes on to the view
            // model.
            if(curl.length == 0){
                ToastUtil.show("请输入链接")
                return@setOnClickListener
            }
            // Mode 0, the default when the extra is missing, fetches one video; any other value
            // fetches an author's list.
            if (mViewModel.mType == 0){
                mViewModel.getURL(curl)
            }else{
                mViewModel.getAuthorInfo(curl)
            }
        }
        previewview.mListener = object: WatermarkPreviewView.OnActionListener{
            override fun onSave() {
                mViewModel.saveVideo(mViewModel.videoInfo.value)
            }
        }
        listview.mListener = object: WatermarkListView.OnActionListener{
            override fun onLoadMore() {
                mViewModel.loadMore()
            }

            override fun onDownload(bean: VideoBean) {
                mViewModel.saveVideo(bean)
            }

            override fun onPlay(bean: VideoBean) {
                val intent = Intent(this@WatermarkActivity,VideoPlayActivity::class.java)
                // The bean is passed under the key "bean", through the Serializable form of
                // putExtra.
                intent.putExtra("bean",(bean as Serializable))
                startActivity(intent)
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.videoInfo.observe(this,{
            tipview.visibility = View.GONE
            previewview.visibility = View.VISIBLE
            previewview.setData(it.video_info)
        })
        mViewModel.videoList.observe(this,{
            tipview.visibility = View.GONE
            listview.visibility = View.VISIBLE
            listview.setData(it)
        })
        mViewModel.loadMoreEnable.observe(this,{
            listview.setLoadMoreEnable(it)
        })
        mViewModel.mVipInfo.observe(this, {
        })
        mViewModel.mAdVideo.observe(this, {
            showAdConfirm()
        })
    }

    override fun initData() {
        // Read here and stored on the view model so the button handler in initView picks the
        // matching request.
        val type = intent.getIntExtra("type",0)
        mViewModel.mType = type
        if (type == 0){
            setHeadTitle("单个视频去水印")
        }else{
            setHeadTitle("批量视频去水印")
            tipview.setGroup()
        }
    }

    override fun onResume() {
        super.onResume()
        window.decorView.post { initStateView(this) }
        // Queried on every resume, so the status is fetched again after returning from
        // VipActivity.
        mViewModel.getVipInfo()
    }

    override fun getLightMode(): Boolean {
        return true
    }

    //免费额度用完时的开通会员提示框
    fun showAdConfirm() {
        // The dialog is kept in the field, so a repeated call finds it added and stacks no second one.
        val fragment = this.fragment ?: ComfirmDialogFragment("立即开通", "我再想想", "", "您的免费额度已用完，请开通会员后使用").also { this.fragment = it }
        if (!fragment.isAdded) {
            fragment.show(supportFragmentManager, "ComfirmDialogFragment")
        }
        // Set again on each call, so it replaces the listener from an earlier call on the same
        // dialog.
        fragment.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener {
            override fun onClick(id: Int, t: Any?, data: Any?) {
                // The clipboard is cleared for either button before the branch runs.
                clearClipContent()
                when (id) {
                    R.id.tv_enter -> {
                        startActivity(Intent(mContext, VipActivity::class.java))
                    }
                    R.id.tv_cancel -> {

                    }
                }
            }
        })
    }

}
