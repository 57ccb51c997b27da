package com.welvovel.base.bean

import java.io.Serializable

/**
 * A video without watermark; localUrl is set once it is downloaded.
 */
data class VideoBean(
    var id: String,
    var localUrl: String?,
    val video_info: VideoInfo
) : Serializable
