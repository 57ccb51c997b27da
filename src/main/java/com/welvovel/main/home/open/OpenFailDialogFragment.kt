/*
 * Shows a centered, fixed-size dialog with close, cancel and pay buttons. Close and cancel only
 * dismiss it. Pay reports R.id.btn_pay with arguments 1 and 1 to mListener and then dismisses.
 * canCancel returns false, so these buttons are the only way shown here to close it.
 */
package com.welvovel.main.home.open

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

//失败窗口
class OpenFailDialogFragment : AbsDialogFragment() {

    override fun getLayoutId(): Int {
       return R.layout.dialog_openfail;
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override protected fun setWindowAttributes(window: Window?) {
        var params : WindowManager.LayoutParams = window!!.attributes
        //set width,height by density
        params.width = 293.toPx().toInt()
        // A fixed height of 312 after toPx conversion, slightly taller than the open dialog's 299,
        // with the same width.
        params.height = 312.toPx().toInt()
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val iv_close = findViewById<ImageView>(R.id.iv_close);
        val btn_cancel = findViewById<TextView>(R.id.btn_cancel)
        val btn_pay = findViewById<TextView>(R.id.btn_pay)
        iv_close?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss();
                }
            })
        }
        // Cancel behaves exactly like the close icon. Neither one calls mListener, so a listener
        // only ever hears about pay.
        btn_cancel?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss();
                }
            })
        }
        btn_pay?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Listener callbacks are passed through mListener?, so with no listener
                    // set this only dismisses the dialog.
                    mListener?.onClick(R.id.btn_pay,1,1);
                    // Runs after the callback, so the listener's work happens while the dialog is
                    // still showing.
                    dismiss();
                }
            })
        }
    }

    /**
     * Returns false, matching the open dialog, so back and outside taps are not meant to close it.
     */
    override fun canCancel(): Boolean {
        return  false;
    }

    fun setMessageInfo(message : String){

    }

}
