/*
 * Wraps a list of Tips, each holding a nickname, time strings and product name.
 */
package com.welvovel.base.bean

data class HomeTipsBean(
    val systemNews: List<HomeTipsBean.Tips>
) {
    /**
     * Inner, so constructing Tips needs an enclosing HomeTipsBean instance.
     */
    inner class Tips(
        val nickname: String,
        val createtime: String,
        val pay_time: String,
        val product_name: String
    )
}
