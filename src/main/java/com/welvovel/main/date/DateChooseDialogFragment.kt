/*
 * Bottom dialog with three four-column grids for picking an age band, a sex filter and a star
 * sign, each backed by a DateChooseAdapter whose key holds the current choice. The constructor
 * values preselect the grids, with empty values falling back to "不限". Reset puts all three keys
 * back to "不限". The see-now button turns the sex label into 0, 1 or 2 and passes sex, age and star
 * to mListener before dismissing.
 */
package com.welvovel.main.date

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvovel.base.ext.toPx
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.main.R

class DateChooseDialogFragment(
    val age: String = "",
    val sex: String = "",
    val star: String = ""
) : AbsDialogFragment() {
    val agelist =
        listOf<String>("00后", "95后", "90后", "85后", "80后", "70后", "不限")
    val sexlist = listOf<String>("只看男生", "只看女生", "不限")
    val starlist =
        listOf<String>(
            "白羊座",
            "金牛座",
            "双子座",
            "巨蟹座",
            "狮子座",
            "处女座",
            "天秤座",
            "天蝎座",
            "射手座",
            "摩羯座",
            "水瓶座",
            "双鱼座",
            "不限"
        )

    override fun getLayoutId(): Int {
        return R.layout.dialog_datechoose
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog2
    }

    /**
     * Full width, with a height of 600 passed through toPx, anchored to the bottom of the screen.
     */
    override fun setWindowAttributes(window: Window?) {
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = 600.toPx().toInt()
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    override fun canCancel(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val iv = findViewById<ImageView>(R.id.iv_close)
        val reset = findViewById<TextView>(R.id.tv_reset)
        val see = findViewById<TextView>(R.id.tv_seenow)
        val rvage = findViewById<RecyclerView>(R.id.rv_age)
        val rvsex = findViewById<RecyclerView>(R.id.rv_sex)
        val rvstar = findViewById<RecyclerView>(R.id.rv_star)
        iv?.setOnClickListener {
            dismiss()
        }
        // Setting key calls notifyDataSetChanged, so each grid redraws with only its last "不限"
        // cell checked.
        reset?.setOnClickListener {
            (rvage?.adapter as DateChooseAdapter).key = "不限"
            (rvsex?.adapter as DateChooseAdapter).key = "不限"
            (rvstar?.adapter as DateChooseAdapter).key = "不限"
        }
        see?.setOnClickListener {
            val myage = (rvage?.adapter as DateChooseAdapter).key

            // Any key other than the two sex labels maps to 2; for example, "不限" left by reset
            // gives 2.
            val sex = (rvsex?.adapter as DateChooseAdapter).key

            // 0 = male only, 1 = female only, 2 = any
            val mysex = when (sex) {
                "只看男生" -> {
                    0
                }
                "只看女生" -> {
                    1
                }
                else -> {
                    2
                }
            }
            val mystar = (rvstar?.adapter as DateChooseAdapter).key
            // Arguments go in the order sex, age, star, not the constructor's age, sex, star; if
            // mListener is null nothing is reported, but the dialog still closes.
            mListener?.onClick(mysex, myage, mystar)
            dismiss()
        }
        rvage?.layoutManager = GridLayoutManager(mContext, 4)
        rvsex?.layoutManager = GridLayoutManager(mContext, 4)
        rvstar?.layoutManager = GridLayoutManager(mContext, 4)
        // A cell is checked only when age equals an agelist entry exactly, so an unknown value
        // leaves the age grid with nothing checked.
        rvage?.adapter = DateChooseAdapter(agelist, age.ifEmpty { "不限" })
        (rvage?.adapter as DateChooseAdapter).setOnItemClickListener { adapter, view, position ->
            val str = adapter?.getItem(position) as String
            (rvage?.adapter as DateChooseAdapter).key = str
        }
        // Uses the "男"/"女"/"" values that DateViewModel.setChooseChange stores in mSex; any value
        // other than "" or "男", including "女", selects "只看女生".
        val mySex = when (sex) {
            "" -> "不限"
            "男" -> "只看男生"
            else -> "只看女生"
        }
        rvsex?.adapter = DateChooseAdapter(sexlist, mySex)
        (rvsex?.adapter as DateChooseAdapter).setOnItemClickListener { adapter, view, position ->
            val str = adapter?.getItem(position) as String
            (rvsex?.adapter as DateChooseAdapter).key = str
        }
        // Item clicks only move the check mark; nothing is reported until the see-now button is
        // pressed.
        rvstar?.adapter = DateChooseAdapter(starlist, star.ifEmpty { "不限" })
        (rvstar?.adapter as DateChooseAdapter).setOnItemClickListener { adapter, view, position ->
            val str = adapter?.getItem(position) as String
            (rvstar?.adapter as DateChooseAdapter).key = str
        }
    }

}
