/*
 * Video address, cover and description; it is Serializable so VideoBean can serialize it too.
 */
package com.welvovel.base.bean

import java.io.Serializable

data class VideoInfo(val video_url: String, val cover: String, val desc: String) : Serializable
