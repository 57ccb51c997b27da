package com.welvovel.main.download

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.main.R

class DownloadAdapter(city: String,data: MutableList<HryMultiItem<String>>) : BaseMultiItemQuickAdapter<HryMultiItem<String>, BaseViewHolder>(data) {

    var city = city

    init {
        // An empty city falls back to "北京" as the default selection.
        if (city.isEmpty()){
            this.city = "北京"
        }
        addItemType(0, R.layout.item_download_title)
        addItemType(2, R.layout.item_city)
    }

    override fun convert(helper: BaseViewHolder, item: HryMultiItem<String>) {
        // Only view types 0 and 2 bind; any other type is left unfilled.
        when (helper.itemViewType){
            0-> helper.setText(R.id.tv_title, item.data as String)
            2-> {
                helper.setText(R.id.tv_city, item.data as String)
                // The row is checked only when its text equals city exactly, so an empty city
                // never matches a row.
                helper.setChecked(R.id.tv_city, city.equals(item.data as String))
            }
        }
    }
}
