/*
 * Base fragment that takes its ViewModel from the host activity's provider, so fragments of one
 * activity that ask for the same class share a single instance. onViewCreated runs initView,
 * observe and, on a fresh start, initData, while lazyLoadData runs once, on the first resume.
 */
package com.welvovel.base.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider

abstract class BaseVmFragment<VM : BaseViewModel> : AbsFragment() {
    private var lazyLoaded = false
    lateinit var mViewModel: VM
        protected set

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(viewModelClass())
        initView()
        observe()
        if (savedInstanceState == null) {
            initData()
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag belongs to the fragment instance and is never reset, so later resumes skip
        // lazyLoadData.
        if (!lazyLoaded) {
            lazyLoadData()
            lazyLoaded = true
        }
    }

    abstract fun viewModelClass(): Class<VM>

    abstract fun initView()

    abstract fun observe()

    abstract fun initData()

    abstract fun lazyLoadData()
}
