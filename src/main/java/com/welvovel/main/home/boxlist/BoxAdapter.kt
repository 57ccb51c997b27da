/*
 * Binds each BoxBean to an item_box row. It loads the avatar with Glide's round option, fills in
 * city and content, and styles the delete button according to the boxType that the activity copies
 * in from the view model. The button is registered as a child click target, so the activity's
 * item-child listener receives its taps.
 */
package com.welvovel.main.home.boxlist

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.util.GlideUtil
import com.welvovel.main.R

class BoxAdapter : BaseQuickAdapter<BoxBean, BaseViewHolder>(R.layout.item_box) {

    /**
     * Read for each row at bind time. It defaults to the open tab, and any value other than
     * BOX_TYPE_OPEN gets the second button style.
     */
    var boxType=BoxListViewModel.BOX_TYPE_OPEN
    override fun convert(helper: BaseViewHolder,item: BoxBean) {
        val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar)
        Glide.with(mContext).load(item.headimgurl).apply(GlideUtil.roundAvatarOption).into(iv_avatar)
        helper.setText(R.id.tv_city, item.city)
        helper.setText(R.id.tv_content, item.box_infor)
        if (boxType== BoxListViewModel.BOX_TYPE_OPEN){
            helper.setBackgroundRes(R.id.iv_delete,R.drawable.shape_delete2)
            helper.setText(R.id.iv_delete,"还给月老")
            helper.setTextColor(R.id.iv_delete,mContext.resources.getColor(R.color.color_blue))
        }else{
            helper.setBackgroundRes(R.id.iv_delete,R.drawable.shape_delete1)
            helper.setText(R.id.iv_delete,"作废盒子")
            helper.setTextColor(R.id.iv_delete,mContext.resources.getColor(R.color.color_red))
        }
        helper.addOnClickListener(R.id.iv_delete)
    }
}
