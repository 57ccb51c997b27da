/*
 * Shows a fixed-size, centered dialog when a payment is being abandoned. One button only closes
 * it. The other closes it and reports the choice through the inherited listener.
 */
package com.welvovel.main.user.vip

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

/**
 * 取消支付确认弹窗
 */
class PayCancelConfirmDialogFragment(private var title: String = "") : AbsDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_pay_cancel

    override fun getDialogStyle() = R.style.dialog2

    /**
     * Width and height are 292 and 360 passed through toPx, then truncated to whole pixels.
     */
    override fun setWindowAttributes(window: Window?) {
        window!!.attributes = window.attributes.apply {
            width = 292.toPx().toInt()
            height = 360.toPx().toInt()
            gravity = Gravity.CENTER
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss() }
        // Dismisses before notifying, so the listener gets onClick with code 0 and no views while
        // the dialog is already closing; with no listener set, the tap only closes it.
        findViewById<TextView>(R.id.tv_pay)?.setOnClickListener {
            dismiss()
            if (mListener != null) {
                mListener!!.onClick(0, null, null)
            }
        }
    }

    override fun canCancel(): Boolean {
        return true
    }
}
