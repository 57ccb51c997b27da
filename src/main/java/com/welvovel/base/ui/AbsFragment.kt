/*
 * Base fragment whose subclasses name their layout through getLayoutId, which onCreateView
 * inflates without attaching; onAttach sets mTag to the concrete class's simple name and sets
 * mContext, and neither is set before attach.
 */
package com.welvovel.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class AbsFragment : Fragment() {

    protected var mTag: String? = null

    protected lateinit var mContext: Context

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mTag = javaClass.simpleName
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
