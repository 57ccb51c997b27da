/*
 * Shows a two-option gender picker that starts from the stored user's sex, keeps the choice in
 * gender and redraws both options through setCheck on every change. The next button passes the
 * choice to ChooseGenderViewModel, and the screen closes only once that view model posts finish.
 */
package com.welvovel.main.login.gender

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.welvovel.base.AppConfig
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.GlideUtil
import com.welvovel.base.util.ToastUtil
import com.welvovel.base.util.widget.ProtocolView
import com.welvovel.main.R

/**
 * 性别
 */
class ChooseGenderActivity : BaseVmActivity<ChooseGenderViewModel>() {
    /**
     * The click listeners set only 0 or 1, but setCheck draws 0 as male and any other value as
     * female.
     */
    var gender: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_gender

    override fun initView() {
        findViewById<ImageView>(R.id.iv_head_back).setOnClickListener { onBackPressed() }
        // Read before the first setCheck so the initial highlight matches the stored sex; the !!
        // throws if no user info is stored.
        gender = AppConfig.getUserInfo()!!.info.sex
        setCheck()
        findViewById<ImageView>(R.id.iv_male).setOnClickListener {
            gender = 0
            setCheck()
        }
        findViewById<ImageView>(R.id.iv_female).setOnClickListener {
            gender = 1
            setCheck()
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Sending does not close the screen; it closes only when the finish observer below
            // fires.
            mViewModel.updateGender(gender)
        }
    }

    override fun initData() {
    }

    override fun viewModelClass(): Class<ChooseGenderViewModel> {
        return ChooseGenderViewModel::class.java
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun observe() {
        super.observe()
        // finish is set only after the server call and the local user update both succeed, so a
        // failed request leaves the screen open.
        mViewModel.finish.observe(this) {
            onBackPressed()
        }
    }

    private fun validatePermission(): Boolean {
        if (!findViewById<ProtocolView>(R.id.protocolpanel).isChecked) {
            ToastUtil.show("请先阅读并同意用户协议和隐私政策")
            return false
        }
        return true
    }

    /**
     * Sets both images and both label states from gender alone, so repeated calls give the same
     * result; e.g. a stored sex of 2 takes the else branch and shows female as checked.
     */
    fun setCheck() {
        if (gender == 0) {
            Glide.with(this).load(R.mipmap.male_checked).apply(GlideUtil.roundAvatarOption)
                .into(findViewById(R.id.iv_male))
            Glide.with(this).load(R.mipmap.female_unchecked).apply(GlideUtil.roundAvatarOption)
                .into(findViewById(R.id.iv_female))
            findViewById<TextView>(R.id.tv_male).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_female).visibility = View.GONE
            findViewById<TextView>(R.id.tv_male_text).isEnabled = true
            findViewById<TextView>(R.id.tv_female_text).isEnabled = false
        } else {
            Glide.with(this).load(R.mipmap.male_unchecked).apply(GlideUtil.roundAvatarOption)
                .into(findViewById(R.id.iv_male))
            Glide.with(this).load(R.mipmap.female_checked).apply(GlideUtil.roundAvatarOption)
                .into(findViewById(R.id.iv_female))
            findViewById<TextView>(R.id.tv_male).visibility = View.GONE
            findViewById<TextView>(R.id.tv_female).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_male_text).isEnabled = false
            findViewById<TextView>(R.id.tv_female_text).isEnabled = true
        }

    }

    override fun getLightMode(): Boolean {
        return true
    }

}
