/*
 * Gives every grid item a margin of half the spacing on all four sides, so two neighbouring items
 * sit a full spacing apart and the outer items keep half a spacing from the list edge. The column
 * count and the item's column come from a grid or staggered grid layout manager, and any other
 * manager counts as one column at index 0.
 */
package com.obvinix.ai.art.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import unnamed.DensityUtil

class GridItemHisDecoration(spacing: Int) : RecyclerView.ItemDecoration() {
    private var spacing: Int = DensityUtil.dp2px(16f)

    init {
        this.spacing = spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column=when(parent.layoutManager){
            is StaggeredGridLayoutManager -> {
                (parent.layoutManager as StaggeredGridLayoutManager).spanCount
            }
            is GridLayoutManager -> {
                (parent.layoutManager as GridLayoutManager).spanCount
            }
            else -> {
                1
            }
        }
        val spanIndex=when(parent.layoutManager){
            is StaggeredGridLayoutManager -> {
                val layoutParams= view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.spanIndex
            }
            is GridLayoutManager -> {
                val layoutParams= view.layoutParams as GridLayoutManager.LayoutParams
                layoutParams.spanIndex
            }
            else -> {
                0
            }
        }
        // With a spacing of 16px each side gets 8px, so the gap between two items totals 16px;
        // items in the first column get the same offsets as the other columns.
        if (spanIndex % column == 0) {
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        } else {
            outRect.right = spacing / 2
            outRect.left = spacing / 2

        }
        outRect.bottom = spacing / 2
        outRect.top = spacing / 2
    }
}
