/*
 * Lists the user's boxes in two tabs, open and sent, chosen with the rg_box radio group. A tab
 * change goes to the view model's setBoxType, which stores the type and fetches that list. The
 * observers then restyle the list background and radio margins, pass the type to the adapter, and
 * show the new data or an empty-state tip. Tapping a row's delete button removes the box at once
 * on the open tab, but asks for confirmation first on the sent tab.
 */
package com.welvovel.main.home.boxlist

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.R
import kotlinx.android.synthetic.main.fragment_dashboard.*

class BoxListActivity : BaseVmActivity<BoxListViewModel>() {

    var mAdapter=BoxAdapter()
    override fun viewModelClass(): Class<BoxListViewModel> = BoxListViewModel::class.java
    override fun getLayoutId() = R.layout.fragment_dashboard
    override fun getLightMode(): Boolean = true

    override fun initView() {
        setHeadTitle("我的盒子")
        listview.layoutManager=LinearLayoutManager(mContext)
        listview.adapter=mAdapter
        // Reads the current tab from the view model, not the adapter, to decide whether a confirm
        // dialog comes first.
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                var selectboxBean=adapter.getItem(position) as BoxBean
                if (mViewModel.box_type.value==BoxListViewModel.BOX_TYPE_SEND){
                    deleteConfirm(selectboxBean.id)
                }else{
                    mViewModel.deleteBox(selectboxBean.id)
                }
            }
        })

        rg_box.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId==R.id.rb_open){
                    mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_OPEN)
                }else if (checkedId==R.id.rb_send){
                    mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_SEND)
                }
            }
        })

        // Starts on the open tab and triggers the first load. getList reads box_type with !!, so a
        // type must be set before any fetch.
        mViewModel.setBoxType(BoxListViewModel.BOX_TYPE_OPEN)
    }

    override fun initData() {

    }

    override fun observe() {
        mViewModel.box_type.observe(this, object : Observer<Int>{
            override fun onChanged(integer: Int?) {
                // The adapter's copy must follow the tab so that rows bound from now on get the
                // matching button style.
                mAdapter.boxType=integer!!
                if (integer==BoxListViewModel.BOX_TYPE_OPEN){
                    listview.background=resources.getDrawable(R.drawable.shape_item_bg_white_radius_right)
                    // The 30 margin sits on the right for the open tab and on the left for the
                    // sent tab, paired with the side the list background rounds.
                    val layoutParams = rg_box.layoutParams as LinearLayout.LayoutParams
                    layoutParams.rightMargin=30.toPx().toInt()
                    layoutParams.leftMargin=0
                }else if (integer==BoxListViewModel.BOX_TYPE_SEND){
                    listview.background=resources.getDrawable(R.drawable.shape_item_bg_white_radius_left)
                    val layoutParams = rg_box.layoutParams as LinearLayout.LayoutParams
                    layoutParams.rightMargin=0
                    layoutParams.leftMargin=30.toPx().toInt()
                }
            }
        })
        mViewModel.dataList.observe(this, object : Observer<MutableList<BoxBean>>{
            override fun onChanged(t: MutableList<BoxBean>) {
                mAdapter.setNewData(t)
                // An empty list shows the tip, with its text picked by the current tab. Any
                // non-empty list hides it.
                if (t.size>0){
                    tv_tips.visibility= View.GONE
                }else{
                    tv_tips.visibility= View.VISIBLE
                    if (mViewModel.box_type.value==BoxListViewModel.BOX_TYPE_OPEN){
                        tv_tips.text="您还没有开盒子呢，去首页看看吧～"
                    }else{
                        tv_tips.text="您还没有留盒子呢，去首页看看吧～"
                    }
                }
            }
        })
    }

    // The box is deleted only when the dialog's enter view is clicked. Cancel does nothing and
    // leaves the list as it is.
    fun deleteConfirm(boxid:String){
        var deleteDialog= ComfirmDialogFragment("确认废弃","取消","确认要废弃您的盒子吗？")
        if (!deleteDialog.isAdded){
            deleteDialog.show(supportFragmentManager,"ComfirmDialogFragment")
        }
        deleteDialog.setOnChildClickListener(object : AbsDialogFragment.OnChildViewClickListener{
            override fun onClick(viewId: Int, data: Any?, extra: Any?) {
                when(viewId){
                    R.id.tv_enter->{
                        mViewModel.deleteBox(boxid)
                    }
                    R.id.tv_cancel->{

                    }
                }
            }
        })
    }
}
