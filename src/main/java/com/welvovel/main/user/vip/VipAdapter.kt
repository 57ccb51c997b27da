/*
 * Binds price plans into list rows and highlights one chosen row. The selected index lives in
 * mPostion. Each bind compares it with the row's adapter position to pick the checked state and
 * text colors, and setCheckPos changes it and rebinds every row.
 */
package com.welvovel.main.user.vip

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.bean.PriceBean
import com.welvovel.main.R

class VipAdapter : BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.item_price) {

    /**
     * Starts at 0, so the first row is highlighted until setCheckPos is called.
     */
    var mPostion = 0

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun convert(helper: BaseViewHolder, item: PriceBean) {
        helper.setText(R.id.tv_title, item.product_name)
            .setText(R.id.tv_price, "￥" + item.price)
            .setText(R.id.tv_info, item.remark)
        // The remark line shows only when the remark text is non-empty; otherwise it is removed
        // from the layout.
        helper.setGone(R.id.tv_info, item.remark.isNotEmpty())


        val tv_price_old = helper.getView<TextView>(R.id.tv_price_old);
        // Assigning flags replaces every paint flag, which drops anti-aliasing, so the next line
        // turns it back on.
        tv_price_old.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间加横线
        tv_price_old.paint.isAntiAlias = true
        tv_price_old.text = "￥ "+item.old_price


        if (mPostion == helper.adapterPosition) {
            helper.setChecked(R.id.ctv, true)
            helper.setTextColor(R.id.tv_title, mContext.getColor(R.color.main_yellow))
                .setTextColor(R.id.tv_price, mContext.getColor(R.color.main_yellow))
                .setTextColor(R.id.tv_price_old, mContext.getColor(R.color.main_yellow))
        } else {
            helper.setChecked(R.id.ctv, false)
            helper.setTextColor(R.id.tv_title, mContext.getColor(R.color.main_black))
                .setTextColor(R.id.tv_price,  mContext.getColor(R.color.main_black))
                .setTextColor(R.id.tv_price_old,  mContext.getColor(R.color.main_black9))
        }
    }

    fun setCheckPos(pos: Int) {
        mPostion = pos
        // A full refresh makes both the previously selected row and the new one rebind with the
        // right colors.
        notifyDataSetChanged()
    }
}
