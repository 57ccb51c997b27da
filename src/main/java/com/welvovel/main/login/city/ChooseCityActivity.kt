/*
 * Shows a city passed in through the intent together with its user count, and sends the text typed
 * on the screen to the view model. initView reads the city extra and wires the send and skip
 * buttons. initData then uses that city, so it depends on initView having run first. observe shows
 * the count and reacts to the send result.
 */
package com.welvovel.main.login.city

import android.widget.EditText
import android.widget.TextView
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ToastUtil
import com.welvovel.main.R

class ChooseCityActivity : BaseVmActivity<ChooseCityViewModel>() {
    var city: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_city
    }

    override fun initView() {
        city = intent.getStringExtra("city")
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val info = findViewById<EditText>(R.id.et_content)
            mViewModel.getPayInfo(info.text.toString())
        }
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            finish()
        }
    }

    override fun viewModelClass(): Class<ChooseCityViewModel> {
        return ChooseCityViewModel::class.java
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            userCount.observe(this@ChooseCityActivity) {
                // The total adds both fields, so boy 3 and girl 4 display 7.
                val count = it.boy + it.girl
                this@ChooseCityActivity.findViewById<TextView>(R.id.tv_count).setText(count.toString())
            }
            boxInfo.observe(this@ChooseCityActivity) {
                // A true result shows a success toast and closes the screen. False, which includes
                // a failed request, keeps the screen open and asks for details such as gender and
                // job.
                if (it) {
                    ToastUtil.show("发布成功！")
                    finish()
                } else {
                    ToastUtil.show("盒子需要您输入您的性别、职业、身高、微信号等信息~")
                }
            }
        }
    }

    override fun initData() {
        // A null or empty city leaves the label unset and requests no count.
        city?.let {
            if (it.isNotEmpty()) {
                this.findViewById<TextView>(R.id.tv_city).setText(it)
                mViewModel.getCountInfo(it)
            }
        }
    }

    override fun getLightMode(): Boolean {
        return true
    }
}
