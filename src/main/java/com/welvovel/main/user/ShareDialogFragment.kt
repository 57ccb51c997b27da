/*
 * Shows a cancelable dialog pinned to the bottom of the screen with two share buttons. Each tap
 * first dismisses the dialog and then reports id 1 or 2 to the listener the host set, and the host
 * picks the share target from that id.
 */
package com.welvovel.main.user

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

class ShareDialogFragment: AbsDialogFragment() {

    var count: Int = 1

    override fun getLayoutId(): Int = R.layout.dialog_share

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override fun canCancel(): Boolean {
        return true
    }

    override fun setWindowAttributes(window: Window?) {
        //设置窗口弹出动画
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // The height is fixed at 200 converted by toPx, the width fills the screen, and the
        // gravity anchors the dialog to the bottom.
        attributes.height = 200.toPx().toInt()
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe call skips wiring if the layout has no such view; dismiss runs before the
        // callback, so the dialog is closing when the host starts sharing.
        findViewById<LinearLayout>(R.id.iv_chat)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                mListener?.onClick(1, null, null)
            }
        })
        findViewById<LinearLayout>(R.id.iv_pyq)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                mListener?.onClick(2, null, null)
            }
        })
    }
}
