/*
 * Shows a list of city rows under heading rows, with one layout for each item type. The city field
 * holds the selected city and falls back to 北京 when the given name is empty.
 */
package com.welvovel.main.download

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.main.R

class DownloadAdapter(city: String,data: MutableList<HryMultiItem<String>>) : BaseMultiItemQuickAdapter<HryMultiItem<String>, BaseViewHolder>(data) {

    var city = city

    init {
        if (city.isEmpty()){
            this.city = "北京"
        }
        addItemType(HryMultiItem.ITEM_HEAD, R.layout.item_download_title)
        addItemType(HryMultiItem.ITEM_CONTENT, R.layout.item_city)
    }

    override fun convert(helper: BaseViewHolder, item: HryMultiItem<String>) {
        // Only head and content rows bind; any other type is left unfilled.
        when (helper.itemViewType){
            HryMultiItem.ITEM_HEAD-> helper.setText(R.id.tv_title, item.data)
            HryMultiItem.ITEM_CONTENT-> {
                helper.setText(R.id.tv_city, item.data)
                // A content row is checked only on an exact text match with city. For example, if
                // city is 北京, only the row whose data is 北京 shows as checked.
                helper.setChecked(R.id.tv_city, city.equals(item.data))
            }
        }
    }
}
