/*
 * Lists the user's boxes from BoxListViewModel and switches between open and send boxes with a
 * radio group. Radio changes and initView push the type into the view model. observe() reacts to
 * box_type by updating the adapter's boxType and restyling the list background and tab margins,
 * and to dataList by replacing the adapter data and toggling an empty-state tip. Tapping a row's
 * action button asks the view model to delete that box by id.
 */
package com.welvovel.main.download

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.main.R
import com.welvovel.main.home.boxlist.BoxListViewModel

@Suppress("UNREACHABLE_CODE")
class DashboardFragment : BaseVmFragment<BoxListViewModel>() {

    /**
     * Created once with the fragment and reattached to the RecyclerView in initView.
     */
    var mAdapter=BoxAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_dashboard

    override fun viewModelClass(): Class<BoxListViewModel> = BoxListViewModel::class.java

    override fun lazyLoadData() {

    }

    override fun initView() {

        // The safe calls skip the header quietly if the view or header widgets are absent.
        view?.findViewById<TextView>(R.id.tv_head_title)?.text = "盒子"
        view?.findViewById<ImageView>(R.id.iv_head_back)?.visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.listview).layoutManager=LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.listview).adapter=mAdapter
        mAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The position comes from the adapter, so the bean is the clicked row's item.
                var bean=adapter.getItem(position) as BoxBean
                mViewModel.deleteBox(bean.id)
            }

        })
        // Checked ids other than rb_open and rb_send are ignored.
        requireView().findViewById<RadioGroup>(R.id.rg_box).setOnCheckedChangeListener{ radioGroup, i ->
             if(i == R.id.rb_open){
                mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_OPEN)
            }else if(i == R.id.rb_send){
                mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_SEND)
            }
        }
        // The starting type is always open, regardless of which radio button the layout checks.
        mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_OPEN)
    }

    override fun initData() {


    }


    override fun onResume() {
        super.onResume()


    }


    override fun observe() {
        mViewModel.box_type.observe(viewLifecycleOwner,Observer{
            mAdapter.boxType=it

            // The open tab sits flush on the left and the send tab gets a 30 margin on the right,
            // converted by toPx and truncated to whole pixels. The send branch mirrors this.
            if(it == BoxListViewModel.BOX_TYPE_OPEN){
                requireView().findViewById<RecyclerView>(R.id.listview).background=resources.getDrawable(R.drawable.shape_item_bg_white_radius_right)
                var params=requireView().findViewById<RadioButton>(R.id.rb_open).layoutParams as LinearLayout.LayoutParams
                params.leftMargin=0
                var params2=requireView().findViewById<RadioButton>(R.id.rb_send).layoutParams as LinearLayout.LayoutParams
                params2.rightMargin=30.toPx().toInt()
            }else if(it == BoxListViewModel.BOX_TYPE_SEND){
                requireView().findViewById<RecyclerView>(R.id.listview).background=resources.getDrawable(R.drawable.shape_item_bg_white_radius_left)
                var params=requireView().findViewById<RadioButton>(R.id.rb_open).layoutParams as LinearLayout.LayoutParams
                params.leftMargin=30.toPx().toInt()
                var params2=requireView().findViewById<RadioButton>(R.id.rb_send).layoutParams as LinearLayout.LayoutParams
                params2.rightMargin=0
            }
        })

        mViewModel.dataList.observe(viewLifecycleOwner, Observer{
            // Replaces the whole list rather than appending.
            mAdapter.setNewData(it)
            // An empty list shows the tip; a non-empty list hides it.
            if(it.size>0){
                requireView().findViewById<TextView>(R.id.tv_tips).visibility=View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.tv_tips).visibility=View.VISIBLE
                // A null type or BOX_TYPE_SEND selects the second tip text.
                if(mViewModel.box_type.value != null && mViewModel.box_type.value == BoxListViewModel.BOX_TYPE_OPEN){
                    requireView().findViewById<TextView>(R.id.tv_tips).setText("您还没有开盒子呢，去首页看看吧～")
                }else{
                    requireView().findViewById<TextView>(R.id.tv_tips).setText("您还没有留盒子呢，去首页看看吧～")
                }

            }
        })

    }


}
