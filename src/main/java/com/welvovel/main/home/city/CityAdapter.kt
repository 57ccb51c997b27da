/*
 * Binds a list of city names to rows and checks only the row whose text exactly equals the
 * selected city, which falls back to a fixed default name when empty.
 */
package com.welvovel.main.home.city

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.main.R

class CityAdapter: BaseQuickAdapter<String, BaseViewHolder> {

    var city: String = ""

    constructor(cities: List<String>,city: String) : super(R.layout.item_city,cities) {
        this.city = city
        if (this.city.isEmpty()){
            this.city = "北京"
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_city,item)
        helper.setChecked(R.id.tv_city,city==item)
    }

}
