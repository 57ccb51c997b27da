/*
 * Base dialog fragment that builds a plain Dialog from the subclass layout and style, applies the
 * subclass cancel rule and window attributes, and hides the navigation bar again on every resume.
 * The inflated root is kept in mRootView, so findViewById here searches only the dialog content.
 * Child views can report clicks to the host through the optional OnChildViewClickListener.
 */
package com.welvovel.base.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

abstract class AbsDialogFragment : DialogFragment() {


    protected var mListener: OnChildViewClickListener? = null

    fun setOnChildClickListener(listener: OnChildViewClickListener) {
        this.mListener = listener
    }

    protected var mContext: Context? = null

    protected lateinit var mRootView: View


    @LayoutRes
    protected abstract fun getLayoutId(): Int

    @StyleRes
    protected abstract fun getDialogStyle(): Int

    protected abstract fun canCancel(): Boolean

    protected abstract fun setWindowAttributes(window: Window?)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        // Inflated with no parent, so layout_ attributes on the root tag are ignored; this also
        // makes mRootView ready for the findViewById below.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        // mContext is the host activity, and the !! throws if the fragment has no activity at this
        // point.
        val dialog = Dialog(mContext!!, getDialogStyle())
        dialog.setContentView(mRootView)
        // One subclass flag controls both back-key and outside-touch cancelling.
        dialog.setCancelable(canCancel())
        dialog.setCanceledOnTouchOutside(canCancel())
        val window = dialog.window
        setWindowAttributes(window)
        return dialog
    }


    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        // Reapplied on every resume rather than once at creation.
        window?.let { hideSystemUI(it) }
    }

    /**
     * 隐藏导航栏
     */
    fun hideSystemUI(window: Window?) {
        val decorView = window?.decorView
    // Lay the content out under the system bars and hide the nav bar in sticky immersive mode.
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Searches the dialog root, not the activity; calling it before onCreateDialog throws, because
     * mRootView is lateinit.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(@IdRes id: Int): T = mRootView.findViewById(id)

    interface OnChildViewClickListener {
        fun onClick(id: Int, data: Any?, extra: Any?)
    }
}
