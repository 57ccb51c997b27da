/*
 * Inflates a consent row with a checkbox and two link labels, each opening BaseH5Activity with a
 * title and page address when tapped. All three constructors call initialize, which binds every
 * lateinit view, so setColor and isChecked work once construction ends. Callers read isChecked to
 * learn whether the box is ticked, and may recolour the four text views at once with setColor.
 */
package com.welvovel.base.util.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.welvovel.base.R
import com.welvovel.base.ui.BaseH5Activity

class ProtocolView : FrameLayout {
    private lateinit var agreement: CheckBox
    /**
     * Kept from the constructor argument so the click listeners can start activities from it.
     */
    private lateinit var mContext: Context
    private lateinit var tv_label1: TextView
    private lateinit var service_agreement: TextView //用户协议
    private lateinit var tv_label2: TextView
    private lateinit var user_agreement: TextView //隐私政策

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        mContext = context
        // Inflating into this FrameLayout makes the layout's views its children, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_protocol, this)
        tv_label1 = findViewById(R.id.tv_label1)
        service_agreement = findViewById(R.id.service_agreement)
        tv_label2 = findViewById(R.id.tv_label2)
        user_agreement = findViewById(R.id.user_agreement)
        agreement = findViewById<CheckBox>(R.id.agreement)

        service_agreement.setOnClickListener {
            val intent = Intent(mContext, BaseH5Activity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("url", "http://agreement-host.example/html/agreement.html")
            mContext.startActivity(intent)
        }

        user_agreement.setOnClickListener {
            val intent = Intent(mContext, BaseH5Activity::class.java)
            intent.putExtra("title", "隐私政策")
            intent.putExtra("url", "http://agreement-host.example/html/privacy.html")
            mContext.startActivity(intent)
        }
    }

    /**
     * All four text views get the same colour, while the checkbox keeps its own.
     */
    fun setColor(color: Int) {
        tv_label1.setTextColor(color)
        service_agreement.setTextColor(color)
        tv_label2.setTextColor(color)
        user_agreement.setTextColor(color)
    }

    /**
     * Read from the checkbox on every access, so this view stores no separate state.
     */
    val isChecked: Boolean
        get() = agreement.isChecked
}
