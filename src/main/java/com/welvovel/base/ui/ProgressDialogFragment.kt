/*
 * Centered loading dialog: show stores the message resource and the noCancel flag, then shows the
 * dialog under the tag ProgressDialogFragment, and onActivityCreated sets the text.
 */
package com.welvovel.base.ui

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.welvovel.base.R

/**
 * Loading dialog with a message.
 */
class ProgressDialogFragment : AbsDialogFragment() {

    /**
     * A value of 0 means no message, so the layout's own text stays.
     */
    private var message = 0
    private var noCancel = false

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    /**
     * Use this instead of the plain show to set message and noCancel, which live in fields rather
     * than in the fragment's arguments.
     */
    fun show(fragmentManager: FragmentManager, @StringRes message: Int, noCancel: Boolean) {
        this.message = message
        this.noCancel = noCancel
        show(fragmentManager, "ProgressDialogFragment")
    }

    override fun getLayoutId() = R.layout.dialog_progress

    override fun getDialogStyle() = R.style.dialog2

    /**
     * The dialog can be cancelled unless show was called with noCancel true.
     */
    override fun canCancel() = !noCancel

    override fun setWindowAttributes(window: Window?) {
        window?.attributes = window?.attributes?.apply { gravity = Gravity.CENTER }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (message != 0) findViewById<TextView>(R.id.tv_message).setText(message)
    }
}
