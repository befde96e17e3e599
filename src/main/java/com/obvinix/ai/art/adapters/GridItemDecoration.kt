/*
 * Adds horizontal spacing between grid columns: the first column gets no left inset and half the
 * spacing on the right, other columns half on each side, so spacing 20 gives 0 and 10 on the first
 * column and 10 and 10 elsewhere. Other layout managers count as one column, so every item gets
 * the first-column insets; no vertical spacing is set.
 */
package com.obvinix.ai.art.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridItemDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {

        val layourManager = parent.layoutManager
        val grideNumber = when (layourManager) {
            is StaggeredGridLayoutManager -> layourManager.spanCount
            is GridLayoutManager -> layourManager.spanCount
            else -> 1
        }
        val lp = view.layoutParams
        val spanIndex = when (layourManager) {
            is StaggeredGridLayoutManager -> (lp as StaggeredGridLayoutManager.LayoutParams).spanIndex
            is GridLayoutManager -> (lp as GridLayoutManager.LayoutParams).spanIndex
            else -> 0
        }
        // 第一列，把左边距设为0
        if (spanIndex % grideNumber == 0) {
            outRect.left = 0
            outRect.right = spacing / 2
        } else {
            outRect.right = spacing / 2
            outRect.left = spacing / 2
        }
    }

}
