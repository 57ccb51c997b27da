/*
 * City picker data with hot cities and provinces, returned by GetCityList and GetSchoolList.
 */
package com.welvovel.base.bean

data class CityListBean(
    val hotCity: List<String>,
    val provinceList: MutableList<CityBean>,
)
