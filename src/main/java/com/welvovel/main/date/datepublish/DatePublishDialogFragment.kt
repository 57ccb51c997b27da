/*
 * Shows a fixed, cancelable publishing notice in a centered dialog built on the system notice
 * layout. The title and content text are filled in once the activity is created, and tapping the
 * confirm view closes the dialog.
 */
package com.welvovel.main.date.datepublish

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.view.Window

import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

class DatePublishDialogFragment : AbsDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_system_notice
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override fun setWindowAttributes(window: Window?) {
        val params = window!!.attributes
        // The size is fixed at 253 by 250 units converted through toPx, so it does not follow the
        // content.
        params.width = 253.toPx().toInt()
        params.height = 250.toPx().toInt()
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val tv_content = findViewById<TextView>(R.id.tv_content)
        val tv_enter = findViewById<TextView>(R.id.tv_enter)
        // Each lookup can return null, so a missing view leaves its text unset instead of
        // throwing.
        tv_title?.text = "发布须知"
        tv_content?.text =
            "目前上墙费用为女士免费，男生9.9元\n上墙请联系客服微信：service_wx01（备注脱单）"
        tv_enter?.setOnClickListener {
            dismiss()
        }
    }

    override fun canCancel(): Boolean {
        return true
    }
}
