/*
 * Confirm dialog built on AbsDialogFragment, 292 dp wide and centered. It fills the title, tip and
 * button texts from its constructor values and hides the title when it is empty. Either button
 * calls mListener with its own id and then closes the dialog.
 */
package com.welvovel.base.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.welvovel.base.R
import com.welvovel.base.ext.toPx

/**
 * Confirm dialog: reports R.id.tv_enter or R.id.tv_cancel to the listener, then closes.
 */
class ComfirmDialogFragment(
    val enterBtnText: String = "",
    val cancelBtnText: String = "",
    val title: String = "",
    val tip: String = ""
) : AbsDialogFragment() {

    /**
     * A call with three strings lands here and leaves the title empty, so onActivityCreated hides
     * the title view.
     */
    constructor(enterBtnText: String, cancelBtnText: String, tip: String) :
            this(enterBtnText, cancelBtnText, "", tip)

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun getDialogStyle() = R.style.dialog2

    override fun canCancel() = true

    override fun setWindowAttributes(window: Window?) {
        val params = window!!.attributes
        // Converts 292 dp to pixels, giving 584 px at density 2.
        params.width = 292.toPx().toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        if (title.isEmpty()) tvTitle.visibility = View.GONE
        findViewById<TextView>(R.id.tv_content).text = tip
        for (id in intArrayOf(R.id.tv_enter, R.id.tv_cancel)) {
            val button = findViewById<TextView>(id)
            button.text = if (id == R.id.tv_enter) enterBtnText else cancelBtnText
            button.setOnClickListener {
                // The loop variable id is captured fresh for each button, so each listener reports
                // its own id.
                mListener?.onClick(id, null, null)
                dismiss()
            }
        }
    }
}
