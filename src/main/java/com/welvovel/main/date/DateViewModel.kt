/*
 * Keeps the city, sex, age and star filters for a paged DateBean list, and getData sends them with
 * page to GetDateList on each load. setChooseChange turns the dialog's result into request values,
 * with "不限" becoming empty, and publishes the non-empty labels in mChange.
 */
package com.welvovel.main.date

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiResult
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.DateBean
import com.dalnobex.anhuo.base.HryBaseRefreshViewModel

class DateViewModel : HryBaseRefreshViewModel<DateBean>() {
    val mCity = MutableLiveData<String>("")
    var mSex: String = ""
    var mStar: String = ""
    var mAge: String = ""
    val mChange = MutableLiveData<List<String>>(mutableListOf())

    override suspend fun getData(): ApiResult<List<DateBean>> {
        return RetrofitClient.apiService.GetDateList(
            mCity.value!!,
            mSex,
            mAge,
            mStar, page
        )
    }

    // sex: 0 = male only, 1 = female only, anything else = any
    fun setChooseChange(sex: Int, age: String, star: String) {
        // mysex stays empty in the "any" case, so no sex label is added; for example, (1, "不限",
        // "白羊座") gives mSex "女", mAge "", mStar "白羊座" and mChange ["只看女生", "白羊座"].
        var mysex = ""
        when (sex) {
            0 -> {
                mysex = "只看男生"
                mSex = "男"
            }
            1 -> {
                mysex = "只看女生"
                mSex = "女"
            }
            else -> mSex = ""
        }
        mAge = if (age == "不限") {
            ""
        } else {
            age
        }
        mStar = if (star == "不限") {
            ""
        } else {
            star
        }
        val list = mutableListOf<String>()
        if (mysex.isNotEmpty()) {
            list.add(mysex)
        }
        if (mAge.isNotEmpty()) {
            list.add(mAge)
        }
        if (mStar.isNotEmpty()) {
            list.add(mStar)
        }
        mChange.value = list
    }
}
