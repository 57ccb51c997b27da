/*
 * Shows a web page in an AgentWeb view placed inside the layout's container, taking the address
 * and the head title from the intent extras "url" and "title". Key events go to AgentWeb first,
 * and pause, resume and destroy are passed on to its web lifecycle.
 */
package com.welvovel.base.ui

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.LinearLayout
import com.welvovel.base.R
import com.just.agentweb.AgentWeb

class BaseH5Activity : AbsActivity() {

    override fun getLightMode() = true

    override fun getLayoutId() = R.layout.activity_base_h5

    protected var mAgentWeb: AgentWeb? = null

    override fun main(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        // A missing url extra throws here, so every caller must supply it.
        val url = intent.getStringExtra("url")!!
        Log.e("h5", url)
        setHeadTitle(title)
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1, -1)) // 传入AgentWeb的父控件。
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb sees each key first; the activity handles the key only when AgentWeb returns
        // false.
        return mAgentWeb!!.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb!!.webLifeCycle.onDestroy()
    }

}
