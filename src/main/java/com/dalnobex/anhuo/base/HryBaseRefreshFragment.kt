/*
 * Shows a paged list from a HryBaseRefreshViewModel in a RecyclerView, with swipe-to-refresh and
 * load-more. Subclasses supply the layout manager, the adapter and the view model class.
 * onViewCreated wires these into the layout, then observe maps the view model's LiveData onto the
 * adapter and the refresh spinner. The first load starts at the first onResume, not when the view
 * is created.
 */
package com.dalnobex.anhuo.base

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvovel.base.ui.AbsFragment
import com.welvovel.main.R

abstract class HryBaseRefreshFragment<T, VM: HryBaseRefreshViewModel<T>> : AbsFragment() {

    protected var mManager: RecyclerView.LayoutManager? = null

    protected var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    protected lateinit var mViewModel: VM
    /**
     * This is the tv_tips view inside the adapter's empty view; it is protected, so subclasses can
     * reach it.
     */
    protected var mTipsView: TextView? = null


    abstract fun initLayoutManager()
    abstract fun initAdapter()
    abstract fun viewModelClass(): Class<VM>

    override fun getLayoutId(): Int {
        return R.layout.base_refresh_recyclerview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it and its list outlive a rebuilt view.
        mViewModel = ViewModelProvider(this).get(viewModelClass())

        val emptyView = layoutInflater.inflate(R.layout.base_empty_view, null, false)

        mTipsView = emptyView.findViewById(R.id.tv_tips)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            mViewModel.refresh()
        }

        // initLayoutManager must assign mManager before the next line hands it to the list.
        initLayoutManager()

        requireView().findViewById<RecyclerView>(R.id.listview).layoutManager = mManager

        // initAdapter must assign mAdapter, or the non-null assertions below throw.
        initAdapter()

        mAdapter!!.setEmptyView(emptyView)
        mAdapter!!.setHeaderAndEmpty(true)

        mAdapter!!.setOnLoadMoreListener({ mViewModel.loadMore() }, requireView().findViewById(R.id.listview))


        requireView().findViewById<RecyclerView>(R.id.listview).adapter = mAdapter


        // observe runs last because its observers use mAdapter and the layout's views.
        observe()
    }

    open fun observe() {
        mViewModel.dataList.observe(viewLifecycleOwner, Observer {
            mAdapter!!.setNewData(it)
        })

        mViewModel.refreshStatus.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = it
        })

        mViewModel.loadMoreStatus.observe(viewLifecycleOwner, Observer {
            // The view model sets LOADING itself when load-more starts, and that state gets no
            // adapter call here.
            when (it) {
                LoadMoreStatus.COMPLETED -> mAdapter!!.loadMoreComplete()
                LoadMoreStatus.ERROR -> mAdapter!!.loadMoreFail()
                LoadMoreStatus.END -> mAdapter!!.loadMoreEnd()
                else -> {}
            }
        })

        mViewModel.reloadStatus.observe(viewLifecycleOwner, Observer {
            Log.e(mTag,"reloadStatus $it")
        })
    }

    // Set once the first data load has been triggered on resume
    private var lazyLoaded = false

    override fun onResume() {
        super.onResume()

        // onResume runs after onViewCreated, so mViewModel is set by this point. Later resumes do
        // not reload, even with a rebuilt view, and the new observers receive the view model's
        // current values instead.
        if (!lazyLoaded) {
            lazyLoadData()
            lazyLoaded = true
        }
    }

    open fun lazyLoadData() {
        mViewModel.refresh()
    }
}
