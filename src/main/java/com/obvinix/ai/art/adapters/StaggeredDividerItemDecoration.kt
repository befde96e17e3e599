/*
 * Adds spacing around items of a StaggeredGridLayoutManager list. The spacing is given in dp and
 * converted to pixels for the display. Each item gets half of it on the left and on the right, and
 * the full amount below. With 8 dp at density 2.0 that is 16 px, so items get 8 px per side, 16 px
 * between columns and 16 px below.
 */
package com.obvinix.ai.art.adapters

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredDividerItemDecoration(
    private val context: Context,
    private val spacing: Float,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val layoutParams =
            view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        val spacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.resources.displayMetrics)
                .toInt()
        if (spanIndex % spanCount == 0) {
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        } else {
            outRect.right = spacing / 2
            outRect.left = spacing / 2
        }
        outRect.bottom = spacing
    }
}
