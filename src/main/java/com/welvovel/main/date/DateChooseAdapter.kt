package com.welvovel.main.date

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.main.R

/**
 * key starts as the initially selected value; a row is checked only when its text equals key exactly.
 */
class DateChooseAdapter(data: List<String>, key: String) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_city, data) {
    var key: String = key
        set(value) {
            // Every change redraws all rows so the old selection is cleared.
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_city, item)
        helper.setChecked(R.id.tv_city, key == item)
    }
}
