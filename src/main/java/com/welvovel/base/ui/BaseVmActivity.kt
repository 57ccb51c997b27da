/*
 * Base activity that gets its ViewModel from this activity's ViewModelProvider, then runs
 * initView, observe and, only on a fresh start, initData. The default observers show toastStr
 * values as toasts and use submitting to show or hide the progress dialog.
 */
package com.welvovel.base.ui

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welvovel.base.BaseApp
import com.welvovel.base.R

abstract class BaseVmActivity<VM : BaseViewModel> : AbsActivity() {

    open lateinit var mViewModel: VM
        protected set

    protected abstract fun viewModelClass(): Class<VM>

    override fun main(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(viewModelClass())
        initView()
        observe()
        // On recreation after a configuration change the provider returns the same ViewModel,
        // which still holds its data, so initData is skipped.
        if (savedInstanceState == null) {
            initData()
        }
    }

    protected abstract fun initView()

    protected abstract fun initData()

    open fun observe() {
        mViewModel.toastStr.observe(this, Observer {
            Toast.makeText(BaseApp.getInstance(), it, Toast.LENGTH_SHORT).show()
        })
        mViewModel.submitting.observe(this) { b ->
            if (b) showProgressDialog(R.string.loading) else hideProgressDialog()
        }
    }
}
