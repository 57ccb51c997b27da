/*
 * Shows a bottom-anchored picker that lets the user choose a city or a school from grouped lists
 * held on MainApp. onActivityCreated connects the close button, the search field's search action
 * and the city/school radio group. Each of these copies the chosen source into currentlist and
 * then calls setDataInfo. setDataInfo flattens currentlist into province header rows and name
 * rows, then gives them to mAdapter on a grid whose column count depends on mType. Tapping a name
 * row reports it through mListener and dismisses the dialog.
 */
package com.welvovel.main.home.city

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.textfield.TextInputEditText
import com.welvovel.base.bean.CityBean
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.MainApp
import com.welvovel.main.R
import com.welvovel.main.download.DownloadAdapter
import com.welvovel.main.download.HryMultiItem

/**
 * city is passed only to the DownloadAdapter constructor; this class does not read it anywhere
 * else.
 */
class CityDialogFragment(val city:String = "") : AbsDialogFragment() {
    /**
     * Both source lists are read at construction. search and the radio switch copy from them and
     * never change them, so a filtered view can always be rebuilt from the full data.
     */
    var citylist : List<CityBean> = MainApp.citylist;
    var schoollist : List<CityBean> = MainApp.schoollist;
    /**
     * Working list that setDataInfo renders. Every path clears it and refills it before rendering.
     */
    var currentlist : MutableList<CityBean> = ArrayList()
    var mType = 0;//选择类型  0城市，1学校

    /**
     * Stays null until onActivityCreated finds it. setDataInfo uses ?., so an earlier call skips
     * the layout manager and adapter assignment.
     */
    var rv_hotcity : RecyclerView? = null;
    var mAdapter = DownloadAdapter(city, ArrayList())

    override fun getLayoutId(): Int {
       return R.layout.dialog_city;
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    override protected fun setWindowAttributes(window: Window?) {
        window!!.setWindowAnimations(R.style.main_menu_animstyle);
        var params : WindowManager.LayoutParams = window.attributes
        //set width,height by density
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Width fills the screen and the height is fixed after toPx conversion; together with
        // BOTTOM gravity this makes a sheet pinned to the bottom edge.
        params.height = 600.toPx().toInt();
        params.gravity = Gravity.BOTTOM;
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        findViewById<ImageView>(R.id.iv_close)?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The id is reported before dismiss, so the listener runs while the dialog is
                    // still attached.
                    mListener?.onClick(R.id.iv_close,0,1);
                    dismiss();
                }
            })
        }

        val etSearch = findViewById<TextInputEditText>(R.id.et_search);
        etSearch?.apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                    // Only the keyboard's search action runs a search and consumes the event. Any
                    // other action returns false, so its default handling still happens.
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){ //搜索点击事件
                        search(etSearch!!.text.toString())
                        return true;
                    }
                    return false;
                }
            })
        }

        findViewById<RadioGroup>(R.id.rg_city)?.apply {
            setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    if(checkedId == R.id.rb_city){
                        // Switching tabs changes the hint and shows the full source list, but the
                        // text in the search field is left as it was.
                        etSearch?.hint = "请输入城市名搜索"
                        mType = 0;
                        currentlist.clear();
                        currentlist.addAll(citylist);
                        setDataInfo();
                    }else if(checkedId == R.id.rb_school){
                        etSearch?.hint = "请输入高校名搜索"
                        mType = 1;
                        currentlist.clear();
                        currentlist.addAll(schoollist);
                        setDataInfo();
                    } }
            })
        }

        rv_hotcity = findViewById(R.id.rv_hotcity)
        mAdapter.apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Header rows are ignored, so tapping a province title neither reports
                    // anything nor closes the dialog.
                    if(adapter?.getItemViewType(position) == HryMultiItem.ITEM_CONTENT){ //内容
                        (adapter.getItem(position) as HryMultiItem<String>).apply {
                            // data is the tapped name string that setDataInfo stored in the item.
                            mListener?.onClick(0,1,data)
                        }
                        dismiss();
                    }
                }
            })
        }

        // Shows cities by default. This runs after rv_hotcity is found, so setDataInfo can attach
        // the layout manager and the adapter.
        mType = 0;
        currentlist.clear();
        currentlist.addAll(citylist);
        setDataInfo();
    }

    fun setDataInfo() {
        // Example: [ProvA: X, Y; ProvB: Z] becomes [head ProvA, X, Y, head ProvB, Z].
        var list: MutableList<HryMultiItem<String>> = ArrayList()
        currentlist.forEach { it ->
            list.add(HryMultiItem(HryMultiItem.ITEM_HEAD,it.province))
            it.cityList.forEach{ city ->
                list.add(HryMultiItem(HryMultiItem.ITEM_CONTENT, city))
            }
        }
        // Cities use 5 columns and schools use 3. The header span below must match these counts.
        if(mType == 0){
            rv_hotcity?.layoutManager = GridLayoutManager(mContext, 5)
        }else if(mType == 1){
            rv_hotcity?.layoutManager = GridLayoutManager(mContext,3);
        }

        mAdapter.apply {
            // A header spans the whole row, so each province title sits on its own line. Each name
            // takes one cell, so 5 cities or 3 schools fit per row.
            setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup{
                override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                    // Guards the empty case before data is indexed by position.
                    if(mAdapter.data.size <= 0) return 1;
                    var type = mAdapter.data[position]!!.itemType;
                    if(type == HryMultiItem.ITEM_HEAD) {
                        if(mType == 0)return 5;
                        return 3;
                    }
                    return 1;
                }
            })

        }
        rv_hotcity?.adapter = mAdapter;
        // setNewData replaces the adapter's previous rows entirely instead of appending to them.
        mAdapter.setNewData(list)
    }

    /**
     * Always filters from the full source of the current type and not from currentlist. Because of
     * this, a new query does not narrow down the results of the last one.
     */
    fun search(content : String){
        currentlist.clear();
        var list : MutableList<CityBean> = ArrayList()
        if(mType == 0) list.addAll(citylist)
        else list.addAll(schoollist);

        // An empty query restores the full list for the current type.
        if(content.isEmpty()){
            currentlist.addAll(list)
            setDataInfo();
            return;
        }
        list.forEach{
            var thislist : MutableList<String> =  ArrayList();
            it.cityList.forEach { el->
                if(el.contains(content)){
                    thislist.add(el);
                }
            }
            // Provinces with no matches are dropped. A new CityBean holds the matches, so the
            // source entry stays unchanged.
            if(thislist.size > 0) currentlist.add(CityBean(it.province,thislist))
        }
        setDataInfo();
    }



    /**
     * Returns true, whereas the open dialogs return false.
     */
    override fun canCancel(): Boolean {
        return  true;
    }
}
