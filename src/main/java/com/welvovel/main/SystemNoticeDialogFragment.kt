/*
 * Shows a centered notice dialog with a title, a body and a button that closes it. The window is
 * 292 units wide, converted with toPx, and its height wraps the content. The texts come from the
 * constructor and are set in onActivityCreated, once the views can be looked up. An empty title
 * hides the title view.
 */
package com.welvovel.main

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment

class SystemNoticeDialogFragment(val title : String = "", val content : String = "") : AbsDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_system_notice
    override fun canCancel(): Boolean = true
    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }
    override fun setWindowAttributes(window: Window?) {
        val params = window!!.attributes
        // Width is fixed after conversion, and the height follows the text length.
        params.width = 292.toPx().toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each view lookup may return null, so every use below checks it first.
        val titleTextView = findViewById<TextView>(R.id.tv_title)
        val contentTextView = findViewById<TextView>(R.id.tv_content)
        val enterTextView = findViewById<TextView>(R.id.tv_enter)

        if(titleTextView!=null){
            titleTextView.text = title
        }

        if(contentTextView!=null){
            contentTextView.text = content
        }

        // With an empty title the view becomes GONE rather than blank, so it takes no space above
        // the content.
        if (title.isEmpty()) {
            if(titleTextView!=null){
                titleTextView.visibility = View.GONE
            }
        }

        if(enterTextView!=null){
            // Tapping the enter text is the dialog's own close action; canCancel also allows
            // closing by other means.
            enterTextView.setOnClickListener { dismiss() }
        }
    }
}
