/*
 * Vertical list of VideoBean rows over a BaseQuickAdapter. Each row binds its cover and
 * description and sends a download or play tap to mListener, and load-more calls onLoadMore.
 * setData replaces the rows and ends the load-more state, and setLoadMoreEnable either re-enables
 * paging or marks the end.
 */
package com.welvovel.main.home.watermark

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.bean.VideoBean
import com.welvovel.main.R

/**
 * The batch list of an author's videos: each row downloads or plays its video, and reaching the
 * end asks for the next page.
 */
class WatermarkListView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var mListener: OnActionListener? = null

    private val mAdapter = object : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_watermark_video) {
        override fun convert(helper: BaseViewHolder, item: VideoBean) {
            Glide.with(mContext).load(item.video_info.cover).into(helper.getView<ImageView>(R.id.iv_cover))
            helper.setText(R.id.tv_desc, item.video_info.desc)
            // Only these two child views are clickable, so any child click that is not tv_download
            // is a play.
            helper.addOnClickListener(R.id.tv_download).addOnClickListener(R.id.tv_play)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.getItem(position) ?: return@setOnItemChildClickListener
            if (view.id == R.id.tv_download) mListener?.onDownload(bean) else mListener?.onPlay(bean)
        }
        mAdapter.setOnLoadMoreListener({ mListener?.onLoadMore() }, this)
    }

    fun setData(list: List<VideoBean?>?) {
        // Null entries are dropped; a null list is passed on as null.
        mAdapter.setNewData(list?.filterNotNull())
        mAdapter.loadMoreComplete()
    }

    fun setLoadMoreEnable(enable: Boolean?) {
        // Both false and null call loadMoreEnd, which marks that there are no more pages.
        if (enable == true) mAdapter.setEnableLoadMore(true) else mAdapter.loadMoreEnd()
    }

    interface OnActionListener {
        fun onLoadMore()
        fun onDownload(bean: VideoBean)
        fun onPlay(bean: VideoBean)
    }
}
