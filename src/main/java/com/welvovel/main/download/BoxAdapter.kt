/*
 * Binds BoxBean items to item_box rows: a round avatar loaded through Glide, the city, the
 * box_infor text and an action button. The button's background, label and colour depend on
 * boxType. Clicks on that button go to the adapter's child-click listener, which the owning screen
 * supplies.
 */
package com.welvovel.main.download

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.util.GlideUtil
import com.welvovel.main.R
import com.welvovel.main.home.boxlist.BoxListViewModel

class BoxAdapter : BaseQuickAdapter<BoxBean, BaseViewHolder>(R.layout.item_box){
    /**
     * One value applies to every row; changing it doesn't rebind rows already shown until they are
     * bound again.
     */
    var boxType=BoxListViewModel.BOX_TYPE_OPEN

    override fun convert(helper: BaseViewHolder, item: BoxBean) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        Glide.with(mContext).load(item.headimgurl).apply(GlideUtil.roundAvatarOption).into(ivAvatar)
        helper.setText(R.id.tv_city,item.city)
        helper.setText(R.id.tv_content,item.box_infor)
        if(boxType == BoxListViewModel.BOX_TYPE_OPEN){
            helper.setBackgroundRes(R.id.iv_delete,R.drawable.shape_delete2)
            helper.setText(R.id.iv_delete,"还给月老")
            helper.setTextColor(R.id.iv_delete,mContext.resources.getColor(R.color.color_blue))
        }else{
            helper.setBackgroundRes(R.id.iv_delete,R.drawable.shape_delete1)
            helper.setText(R.id.iv_delete,"作废盒子")
            helper.setTextColor(R.id.iv_delete,mContext.resources.getColor(R.color.color_red))
        }
        // Without this registration the owner's OnItemChildClickListener never fires for
        // iv_delete.
        helper.addOnClickListener(R.id.iv_delete)
    }

}
