/*
 * Plays the VideoBean passed in the "bean" intent extra inside the layout's VideoView, with a
 * MediaController for playback controls. A non-empty localUrl is preferred over the remote
 * video_info URL.
 */
package com.welvovel.main

import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.ui.AbsActivity
import com.welvovel.base.util.ToastUtil

class VideoPlayActivity : AbsActivity(){

    override fun getLayoutId(): Int = R.layout.activity_videoplay

    override fun getLightMode(): Boolean = true

    override fun main(savedInstanceState: Bundle?) {
        setHeadTitle("视频播放")

        // The cast fails with an exception when the "bean" extra is missing.
        var video_bean=intent.getSerializableExtra("bean") as VideoBean
        // The controller and the VideoView are linked both ways, so the controls drive this view.
        val mediaController = MediaController(mContext)
        mediaController.setMediaPlayer(findViewById<VideoView>(R.id.videoview))
        findViewById<VideoView>(R.id.videoview).setMediaController(mediaController)
        // A null or empty localUrl falls through to the remote URL; a null video_info passes a
        // null path.
        if(!video_bean.localUrl.isNullOrEmpty()){
            ToastUtil.show(video_bean.localUrl)
            findViewById<VideoView>(R.id.videoview).setVideoPath(video_bean.localUrl)
        }else{
            findViewById<VideoView>(R.id.videoview).setVideoPath(video_bean.video_info?.video_url)
        }
        // Playback starts only after the path is set above.
        findViewById<VideoView>(R.id.videoview).start()

    }


}
