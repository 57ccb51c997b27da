/*
 * Hosts a bottom navigation bar tied to a navigation controller. On start it begins statistics
 * collection and asks MainViewModel for the notice, city and school data. When the view model
 * publishes a notice, observe passes its title and content to recommend, which shows them in a
 * SystemNoticeDialogFragment.
 */
package com.welvovel.main

import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.baidu.mobstat.StatService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvovel.base.ui.BaseVmActivity

class MainActivity : BaseVmActivity<MainViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun viewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun initView() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // A null tint list shows the menu icons in their own colours instead of tinting them.
        navView.itemIconTintList = null
        val navController = findNavController(R.id.nav_host_fragment)
        navView.setupWithNavController(navController)
    }

    override fun initData() {
        StatService.start(this)
        mViewModel.getSystemNotice()
        mViewModel.getCityInfo()
        mViewModel.getSchoolInfo()
    }

    override fun observe() {
        super.observe()
        mViewModel.noticeInfo.observe(this, Observer {
            // Each new notice value delivered to this observer opens another dialog.
            recommend(it.title, it.content)
        })
    }

    fun recommend(title: String, content: String) {
        val dialog = SystemNoticeDialogFragment(title, content)
        if (!dialog.isAdded) {
            dialog.show(
                supportFragmentManager,
                "SystemNoticeDialogFragment"
            )
        }
    }

    override fun getLightMode(): Boolean {
        return true
    }

}
