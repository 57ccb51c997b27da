package com.welvovel.main.home.watermark

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * How to use the watermark screen; setGroup switches the tips to the batch mode.
 */
class WatermarkTipView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        text = "使用说明：\n1. 在短视频App中点击分享，复制视频链接\n2. 粘贴到上方输入框，点击解析\n3. 预览无水印视频，点击保存"
    }

    /**
     * Nothing switches back; the single-video text is set only in init.
     */
    fun setGroup() {
        text = "批量去水印：\n1. 复制作者主页的分享链接\n2. 粘贴到上方输入框，点击解析\n3. 在列表中下载或播放作者的视频"
    }
}
