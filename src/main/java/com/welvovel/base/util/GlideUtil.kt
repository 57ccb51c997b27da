/*
 * Shared Glide options, a circle crop for avatars and 8 dp rounded corners, plus loadImage, which
 * applies one of them to a load into an ImageView.
 */
package com.welvovel.base.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welvovel.base.ext.toPx

object GlideUtil {
    //圆形头像
    val roundAvatarOption: RequestOptions = RequestOptions.circleCropTransform()

    //圆角图片
    val cornerOption: RequestOptions = RequestOptions().transform(RoundedCorners(8.toPx().toInt()))

    fun loadImage(context: Context?, url: String?, imageView: ImageView, options: RequestOptions) {
        Glide.with(context!!).load(url).apply(options).into(imageView)
    }
}
