/*
 * Shows a consent dialog whose message is built from five string resources, two of which are links
 * that open BaseH5Activity with a title and page address. onActivityCreated looks up tv_message
 * before calling initText, so the appends reach a real view; without that order the safe calls
 * would skip them and the message would stay empty. The agree and disagree buttons report to
 * mListener with R.id.tv_enter or R.id.tv_cancel and then dismiss, leaving the host to act on the
 * choice.
 */
package com.welvovel.base.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView

import com.welvovel.base.R
import com.welvovel.base.ext.toPx

class PrivateDialogFragment : AbsDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_private
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    /**
     * The base class reads this; false marks the dialog as not cancellable, so the two buttons are
     * the intended way to close it.
     */
    override fun canCancel(): Boolean {
        return false
    }

    /**
     * Sizes the dialog to 320 by 350 units passed through toPx, truncated to Int, and centres it
     * on screen.
     */
    override fun setWindowAttributes(window: Window?) {
        val params = window!!.attributes
        params.width = 320.toPx().toInt()
        params.height = 350.toPx().toInt()
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    /**
     * Kept as a field, unlike the buttons, because initText reads it; it is null until
     * onActivityCreated runs.
     */
    var tv_message: TextView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tv_message = findViewById<TextView>(R.id.tv_message)
        val tv_agree = findViewById<TextView>(R.id.tv_agree)
        val tv_disagree = findViewById<TextView>(R.id.tv_disagree)
        initText()
        tv_agree?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both buttons pass null for the two extra arguments, so the id alone tells the
                // listener which choice was made.
                if (null != mListener) mListener!!.onClick(R.id.tv_enter, null, null)
                dismiss()
            }
        })
        tv_disagree?.setOnClickListener {
            if (null != mListener) mListener!!.onClick(R.id.tv_cancel, null, null)
            dismiss()
        }
    }

    fun initText() {
        val str1 = SpannableString(getString(R.string.private_confirm_start))
        val str2 = SpannableString(getString(R.string.private_confirm_protocol))
        // The span runs from 0 to the string's length, so every character of the protocol text is
        // clickable. EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the span.
        str2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", "http://agreement-host.example/html/agreement.html")
                mContext?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link styling from super is kept and only the colour is replaced with color9.
                // mContext must be non-null when the text is drawn.
                ds.color = mContext!!.resources.getColor(R.color.color9)
            }
        }, 0, str2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val str3 = SpannableString(getString(R.string.private_confirm_middle))
        val str4 = SpannableString(getString(R.string.private_confirm_private))
        str4.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(mContext, BaseH5Activity::class.java)
                intent.putExtra("title", "隐私政策")
                intent.putExtra("url", "http://agreement-host.example/html/privacy.html")
                mContext?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext!!.resources.getColor(R.color.color9)
            }
        }, 0, str4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val str5 = SpannableString(getString(R.string.private_confirm_end))
        // The appends build one sentence in this order: start text, agreement link, middle text,
        // privacy link, end text.
        tv_message?.append(str1)
        tv_message?.append(str2)
        tv_message?.append(str3)
        tv_message?.append(str4)
        tv_message?.append(str5)
        // Without LinkMovementMethod the TextView would draw the spans but ignore taps on them.
        tv_message?.movementMethod = LinkMovementMethod.getInstance()
    }
}
