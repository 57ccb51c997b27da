/*
 * Keeps the download list as one Gson JSON array in the sp_download preferences; saveDownload
 * reads the whole list, puts the new bean first and writes it all back.
 */
package com.welvovel.base.store

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welvovel.base.BaseApp
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.util.getSpValue
import com.welvovel.base.util.putSpValue

/**
 * Records of the downloaded videos, newest first, kept in preferences.
 */
object DownloadStore {
    private const val SP_DOWNLOAD = "sp_download"
    private const val KEY_DOWNLOADS = "key_downloads"

    private fun getDownloads(): MutableList<VideoBean> {
        val json = BaseApp.getInstance().getSpValue(KEY_DOWNLOADS, "", SP_DOWNLOAD)
        if (json.isEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<MutableList<VideoBean>>() {}.type)
    }

    fun saveDownload(bean: VideoBean) {
        val list = getDownloads()
        // Index 0 keeps the newest first; there is no check for an existing entry, so repeats are
        // kept.
        list.add(0, bean)
        BaseApp.getInstance().putSpValue(KEY_DOWNLOADS, Gson().toJson(list), SP_DOWNLOAD)
    }
}
