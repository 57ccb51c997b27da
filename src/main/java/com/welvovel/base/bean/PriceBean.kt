package com.welvovel.base.bean

/**
 * One VIP product of the price grid.
 */
data class PriceBean(
    val product_id: Int,
    val product_name: String,
    val price: String,
    val old_price: String,
    val remark: String,
    val is_checked: Boolean
)
