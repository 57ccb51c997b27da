/*
 * One province with its city names, nested inside CityListBean.
 */
package com.welvovel.base.bean

data class CityBean(
    val province: String,
    val cityList: List<String>,

    )
