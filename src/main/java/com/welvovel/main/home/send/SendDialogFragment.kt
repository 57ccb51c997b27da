/*
 * Shows a centred, fixed-size dialog that the user cannot cancel, where they type text and pick a
 * box count of 1, 2, 5 or 10. The radio group writes the choice into count and rewrites the pay
 * button's label. Tapping pay sends the text and count to the listener held by the base class,
 * then closes the dialog. When free is true, only a count of 1 gets the free label.
 */
package com.welvovel.main.home.send

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

/**
 * 寄出盒子
 */
class SendDialogFragment(val free: Boolean = false) : AbsDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_send

    override fun getDialogStyle() = R.style.dialog2

    /**
     * Sizes the window to 293 by 441 as converted by toPx and centres it. The attributes are
     * assigned back so the window applies them.
     */
    override fun setWindowAttributes(window: Window?) {
        val attributes = window!!.attributes
        attributes.width = 293.toPx().toInt()
        attributes.height = 441.toPx().toInt()
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    /**
     * Starts at 1 to match the first button label. Only the radio group changes it, so tapping pay
     * before any selection sends 1.
     */
    var count = 1

    override fun canCancel() = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val close = findViewById<ImageView>(R.id.iv_close)
        val btn_pay = findViewById<TextView>(R.id.btn_pay)
        val tv_content = findViewById<EditText>(R.id.tv_content)
        // A checked id outside the four keeps the previous count. The paid label uses the count as
        // both amount and box number, so picking rb5 shows 5 and 5.
        findViewById<RadioGroup>(R.id.rg_count)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1 -> count = 1
                R.id.rb2 -> count = 2
                R.id.rb5 -> count = 5
                R.id.rb10 -> count = 10
            }
            if (count == 1 && free) {
                btn_pay?.text = "免费留下1个盒子"
            } else {
                btn_pay?.text = "支付${count}元，留下${count}个盒子"
            }
        }
        close?.setOnClickListener {
            dismiss()
        }
        // Sets the first label before any check event fires, matching the default count of 1.
        if (free) {
            btn_pay?.text = "免费留下1个盒子"
        } else {
            btn_pay?.text = "支付1元，留下1个盒子"
        }
        btn_pay?.setOnClickListener {
            // Passes the text field's id as the child id and the current count as the second
            // value.
            mListener?.onClick(R.id.tv_content, tv_content?.text.toString(), count)
            dismiss()
        }
    }
}
