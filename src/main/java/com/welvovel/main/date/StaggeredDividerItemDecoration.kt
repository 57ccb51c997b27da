/*
 * Splits the dp spacing among the columns so that each gap, the outer edges included, is space
 * pixels wide; only items at the first spanCount adapter positions get a top gap.
 */
package com.welvovel.main.date

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps of spacing dp between the columns and rows of a staggered grid and around it.
 */
class StaggeredDividerItemDecoration(context: Context?, spacing: Float, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    private val space =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context!!.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        // With space 12 and spanCount 2, column 0 gets left 12 and right 6, and column 1 gets left
        // 6 and right 12, so the middle gap is 12.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.top = if (parent.getChildAdapterPosition(view) < spanCount) space else 0
        outRect.bottom = space
    }
}
