/*
 * Preview panel for one video. setData stores the info and loads only its cover image. Tapping the
 * cover hides it and starts playback from the stored URL, with a MediaController attached. The
 * save button only forwards to mListener and leaves the saving to whoever sets it.
 */
package com.welvovel.main.home.watermark

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import com.bumptech.glide.Glide
import com.welvovel.base.bean.VideoInfo
import com.welvovel.main.R
import kotlinx.android.synthetic.main.view_watermark_preview.view.*

class WatermarkPreviewView : FrameLayout {

    private var mVideoInfo: VideoInfo? = null
    private lateinit var mContext: Context
    var mListener: OnActionListener? = null

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_watermark_preview, this)
        val mediaController = MediaController(mContext)
        // The controller drives this VideoView and is also attached to it, so its controls show
        // over playback.
        mediaController.setMediaPlayer(videoview)
        //设置视频控制器
        videoview.setMediaController(mediaController)
        iv_cover.setOnClickListener {
            iv_cover.visibility = View.GONE
            startPlay()
        }

        btn_save.setOnClickListener {
            mListener?.onSave()
        }
    }

    fun setData(videoinfo: VideoInfo) {
        mVideoInfo = videoinfo
        Glide.with(this).load(videoinfo.cover).into(iv_cover)
    }

    fun startPlay() {
        // Guards against a cover tap before setData has supplied any video info.
        if (mVideoInfo == null) return
        videoview.setVideoPath(mVideoInfo?.video_url)
        videoview.start()
    }

    public interface OnActionListener {
        fun onSave()
    }

}
