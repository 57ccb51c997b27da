/*
 * Base activity that applies immersive system UI, sets the subclass layout, hands control to
 * main(), and finishes itself when a login-state event arrives on the Bus. onCreate calls the
 * subclass hooks in a fixed order: getLightMode, then getLayoutId, then main. The head bar helpers
 * look up views by fixed ids, and each one does nothing when the layout lacks that view. One
 * ProgressDialogFragment is created lazily and is reused by every later show or hide call.
 */
package com.welvovel.base.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.welvovel.base.R
import com.welvovel.base.ext.immersiveSystemUi
import com.welvovel.base.util.bus.Bus
import android.content.Context

abstract class AbsActivity : AppCompatActivity() {

    protected var mTag: String? = null
    /**
     * Created on the first showProgressDialog call; until then hideProgressDialog checks
     * isInitialized and does nothing.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment

    protected var isLoading: Boolean = false

    protected var mContext: Context? = null

    protected fun setHeadTitle(title: String?) {
        findViewById<TextView>(R.id.tv_head_title)?.text = title
    }

    @Suppress("unused")
    fun setHeadRightText(text: String?) {
        // Shows the text action and hides the image action, so only one of the two is visible.
        findViewById<TextView>(R.id.tv_head_action)?.let {
            it.visibility = View.VISIBLE
            it.text = text
        }
        findViewById<ImageView>(R.id.iv_head_action)?.apply {
            visibility = View.GONE
        }
    }

    @Suppress("unused")
    fun setHeadRightTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.tv_head_action)?.let {
            it.visibility = View.VISIBLE
            it.setTextColor(color)
        }
    }

    @Suppress("unused")
    fun setHeadRightImg(@DrawableRes resId: Int) {
        // Unlike setHeadRightText, this leaves tv_head_action as it is, so text and image can both
        // end up visible.
        findViewById<ImageView>(R.id.iv_head_action)?.apply {
            this.visibility = View.VISIBLE
            setImageResource(resId)
        }
    }

    open fun onActionClick() {}

    fun backClick(v: View) {
        // Clicks from any view other than iv_head_back are ignored.
        if (v.id == R.id.iv_head_back) {
            onBackPressed()
        }
    }

    fun setBackVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.iv_head_back)?.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setHeadVisible(visible: Boolean) {
        findViewById<View>(R.id.head_layout)?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The clicked view is not checked; every click goes to the overridable onActionClick.
     */
    fun actionClick(v: View) {
        onActionClick()
    }

    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Works as a toggle: if the fragment is already added it is dismissed instead of shown, so
        // two show calls in a row leave no dialog on screen.
        if (progressDialogFragment.isAdded)
            progressDialogFragment.dismiss()
        else
            progressDialogFragment.show(supportFragmentManager, message, noCancel = false)
    }

    fun hideProgressDialog() {
        if (this::progressDialogFragment.isInitialized) {
            progressDialogFragment.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields are set before main runs, so subclasses can use them there.
        mTag = javaClass.simpleName
        mContext = this
        // getLightMode is called before setContentView, so it cannot rely on the subclass views.
        immersiveSystemUi(this, getLightMode())
        setContentView(getLayoutId())
        main(savedInstanceState)
        // Every activity built on this class finishes when a Boolean is posted on this channel,
        // whatever its value.
        Bus.observe<Boolean>("user_login_state_changed", this) {
            finish()
        }
    }

    protected abstract fun main(savedInstanceState: Bundle?)

    @LayoutRes
    protected abstract fun getLayoutId(): Int


    protected abstract fun getLightMode(): Boolean

    /**
     * Keeps the head bar below the transparent status bar that immersiveSystemUi draws under.
     */
    fun initStateView(activity: Activity) {
        // Falls back to 0 when the decor view has no root insets yet, for example before it is
        // attached, and then no top padding is added.
        val top = ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        activity.findViewById<View>(R.id.head_layout)?.let {
            // Only the top padding changes; the left, right and bottom values are kept.
            it.setPadding(it.paddingLeft, top, it.paddingRight, it.paddingBottom)
        }
    }

}
