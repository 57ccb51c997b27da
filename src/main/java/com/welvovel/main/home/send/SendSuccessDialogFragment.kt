/*
 * Shows a centred 293 by 441-style fixed dialog, here 293 by 269 as converted by toPx, that the
 * user cannot cancel. Its only wired control, btn_pay, simply closes it.
 */
package com.welvovel.main.home.send

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

/**
 * 寄出成功
 */
class SendSuccessDialogFragment : AbsDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_sendsuccess

    override fun getDialogStyle() = R.style.dialog2

    override fun setWindowAttributes(window: Window?) {
        val attributes = window!!.attributes
        attributes.width = 293.toPx().toInt()
        attributes.height = 269.toPx().toInt()
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    override fun canCancel() = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val btn_pay = findViewById<TextView>(R.id.btn_pay)
        // Closing here notifies no listener, so the button only dismisses the dialog.
        btn_pay?.setOnClickListener {
            dismiss()
        }
    }
}
