/*
 * Lists the user's date entries in a two-column staggered grid and uses a radio group to switch
 * between the open and send box types. Each check change passes the type to the view model, and
 * observe feeds every dataList update into the adapter and the empty-state tip. The wording of
 * that tip depends on the box_type value at that moment. Tapping an item opens the detail screen
 * with that entry's id.
 */
package com.welvovel.main.date.datesee

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvovel.base.bean.DateBean
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.main.R
import com.welvovel.main.date.DateAdapter
import com.welvovel.main.date.StaggeredDividerItemDecoration
import com.welvovel.main.date.datedetail.DateDetailActivity

import kotlinx.android.synthetic.main.activity_datesee.*

class DateSeeActivity : BaseVmActivity<DateSeeViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_datesee
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun viewModelClass(): Class<DateSeeViewModel> {
        return DateSeeViewModel::class.java
    }

    override fun initView() {
        setHeadTitle("我的相亲墙")

        val mManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no automatic gap handling, the scroll listener below is what triggers the column
        // rebalancing.
        mManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        listview.addItemDecoration(StaggeredDividerItemDecoration(mContext, 10f, 2))

        listview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Each slot gets the first fully visible position of one column. When scrolling
                // settles and either column starts at position 1, span assignments are invalidated
                // and the items are laid out again.
                val lastPositions = IntArray(2)
                mManager.findFirstCompletelyVisibleItemPositions(lastPositions)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPositions[0] == 1 || lastPositions[1] == 1)) {
                    mManager.invalidateSpanAssignments()
                }
            }
        })
        listview.layoutManager = mManager
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as DateBean
            startActivity(Intent(mContext, DateDetailActivity::class.java).apply {
                putExtra("id", bean.id)
            })
        }


        listview.adapter = mAdapter
        rg_box.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_open) {
                mViewModel.setBoxType(DateSeeViewModel.DATE_TYPE_OPEN)
            } else if (checkedId == R.id.rb_send) {
                mViewModel.setBoxType(DateSeeViewModel.DATE_TYPE_SEND)

            }
        }
        // The initial type is set directly rather than through a check event, so the list starts
        // on the open type.
        mViewModel.setBoxType(DateSeeViewModel.DATE_TYPE_OPEN)
    }


    var mAdapter = DateAdapter()

    override fun initData() {
    }

    override fun observe() {
        mViewModel.box_type.observe(this, Observer { type ->
        })
        mViewModel.dataList.observe(this, Observer { list ->
            mAdapter.setNewData(list)
            if (list.size <= 0) {
                tv_tips.visibility = View.VISIBLE
                if (mViewModel.box_type.value == DateSeeViewModel.DATE_TYPE_OPEN) {
                    tv_tips.text = "您还没有开盒子呢，去首页看看吧～"
                } else {
                    tv_tips.text = "您还没有留盒子呢，去首页看看吧～"
                }
            } else {
                tv_tips.visibility = View.GONE
            }
        })
    }

}
