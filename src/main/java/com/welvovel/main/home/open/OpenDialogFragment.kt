/*
 * Shows a centered, fixed-size confirmation that asks whether the user wants someone in city of
 * the chosen sex. The pay button's label depends on free. The pay button reports R.id.btn_pay
 * through mListener and then dismisses; close only dismisses.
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

class OpenDialogFragment(val city : String = "", val sex : Int = 0,val free : Boolean = false) : AbsDialogFragment() {

    override fun getLayoutId(): Int {
       return R.layout.dialog_open;
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override protected fun setWindowAttributes(window: Window?) {
        var params : WindowManager.LayoutParams = window!!.attributes
        //set width,height by density
        params.width = 293.toPx().toInt()
        params.height = 299.toPx().toInt()
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // sex 0 picks the first wording and any other value picks the second. city is inserted as
        // given, and it is empty by default.
        findViewById<TextView>(R.id.tv_message)!!.text = "您是想找 $city 的 ${if(sex == 0)"男生" else "女生"} 吗？"
        val iv_close = findViewById<ImageView>(R.id.iv_close);
        val btn_pay = findViewById<TextView>(R.id.btn_pay)
        iv_close?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss();
                }
            })
        }
        // free changes only the label; the click handler below is the same either way.
        if(free){
            btn_pay?.text = "免费取一个"
        }else{
            btn_pay?.text = "是的！支付一元拿走盒子"
        }
        btn_pay?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The arguments are the same whether free is true or false, so the listener
                    // cannot tell the two cases apart from this call.
                    mListener?.onClick(R.id.btn_pay,1,1);
                    dismiss();
                }
            })
        }
    }

    /**
     * Returns false, so back and outside taps do not close it; only the close or pay buttons do.
     */
    override fun canCancel(): Boolean {
        return  false;
    }

    fun setMessageInfo(message : String){

    }

}
