/*
 * Holds the menu, the list of PriceBean products in its order.
 */
package com.welvovel.base.bean

data class PriceResponse(val menu: List<PriceBean>)
