/*
 * Fills each item_date row from a DateBean: the user photo is loaded through Glide with a
 * BlurTransformation of 20 and shown only when the URL is non-empty. The text views get the title,
 * a view_times/total_times counter such as "3/10", and labelled profile fields.
 */
package com.welvovel.main.date

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.bean.DateBean
import com.welvovel.main.R
import jp.wasabeef.glide.transformations.BlurTransformation

class DateAdapter : BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_date) {
    override fun convert(helper: BaseViewHolder, item: DateBean) {
        val img = helper.getView<ImageView>(R.id.iv_avatar)
        // Rows are recycled, so the else branch must hide the image view; without it a reused row
        // could keep another item's blurred photo.
        if (!item.user_photo.isNullOrEmpty()) {
            Glide.with(mContext).load(item.user_photo)
                .transform(BlurTransformation(20)).into(img)
            helper.setVisible(R.id.iv_avatar, true)
        } else {
            helper.setVisible(R.id.iv_avatar, false)
        }
        helper.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_count, "${item.view_times}/${item.total_times}")
            .setText(R.id.tv_sex, "性别：" + item.user_sex)
            .setText(R.id.tv_age, "年龄：" + item.age)
            .setText(R.id.tv_tall, "身高：" + item.user_shengao)
            .setText(R.id.tv_vocation, "职业：" + item.user_job)
            .setText(R.id.tv_city, "城市：" + item.user_workcity)
            .setText(R.id.tv_star, "星座：" + item.user_star)
            .setText(R.id.tv_remark, item.user_introduce)
    }

}
