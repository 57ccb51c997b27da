/*
 * Shows the bean text in a centered, fixed-size dialog. The pay button closes it only when the
 * cb_tips checkbox is checked, and otherwise shows a toast prompt. The close icon dismisses
 * without that check. Nothing in this dialog calls mListener.
 */
package com.welvovel.main.home.open

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.util.ToastUtil
import com.welvovel.main.R

//成功窗口
class OpenSuccessDialogFragment(val bean: String = "") : AbsDialogFragment() {

    override fun getLayoutId(): Int {
       return R.layout.dialog_opensuccess;
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override protected fun setWindowAttributes(window: Window?) {
        var params : WindowManager.LayoutParams = window!!.attributes
        //set width,height by density
        params.width = 293.toPx().toInt()
        // At 432 after toPx conversion, this is the tallest of the three open dialogs; the width
        // is the same 293.
        params.height = 432.toPx().toInt()
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val iv_close = findViewById<ImageView>(R.id.iv_close);
        val cb_tips = findViewById<CheckBox>(R.id.cb_tips)
        val btn_pay = findViewById<TextView>(R.id.btn_pay)
        val tv_content = findViewById<TextView>(R.id.tv_content)
        iv_close?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss();
                }
            })
        }

        btn_pay?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // When cb_tips is unchecked, a toast is shown and the dialog stays open. When
                    // it is checked, the dialog only dismisses and no listener is told.
                    if(cb_tips!!.isChecked()) dismiss();
                    else ToastUtil.show("请选择备注须知")
                }
            })
        }
        // bean is shown as it is, so with the default argument the content area is empty.
        if(tv_content != null) tv_content.text = bean
    }

    /**
     * Returns false, so the checkbox rule on pay cannot be bypassed with back or an outside tap;
     * the close icon still dismisses without the check.
     */
    override fun canCancel(): Boolean {
        return  false;
    }

}
