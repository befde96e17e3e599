/*
 * Spaces grid cells and draws dividers between them using the theme's listDivider drawable.
 * getItemOffsets reserves a right gap and a bottom gap for each item, each the divider size plus
 * 2dp through DensityUtil.dp2px. It drops the bottom gap on the last row and the right gap on the
 * last column. onDraw then paints the divider below and to the right of each visible child.
 */
package com.obvinix.ai.art.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import unnamed.DensityUtil

class DividerGridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Read once from the theme; the drawing and offset code dereferences it with !!, so the theme
     * must define listDivider.
     */
    private var divider: Drawable?

    init {
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        divider = styledAttributes.getDrawable(0)
        styledAttributes.recycle()
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    /**
     * Draws the divider as a strip under each child, as wide as the child plus its side margins
     * and one divider width.
     */
    fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin + divider!!.intrinsicWidth
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(c)
        }
    }

    /**
     * Draws the divider as a strip right of each child, as tall as the child plus its vertical
     * margins.
     */
    fun drawVertical(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin
            val left = child.right + params.rightMargin
            val right = left + divider!!.intrinsicWidth
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
    }


    /**
     * Returns -1 for any layout manager other than the two grid types.
     */
    fun getSpanCount(parent: RecyclerView): Int {
        // 获取列数
        var spanCount = -1
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }


    /**
     * For a vertical grid the last column is every spanCount-th position: with spanCount 3,
     * positions 2, 5 and 8 qualify. Other layout managers always give false.
     */
    fun isLastColumn(parent: RecyclerView, pos: Int, spanCount: Int, childCount: Int): Boolean {

        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            return (pos + 1) % spanCount == 0
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return (pos + 1) % spanCount == 0
            } else {
                return pos >= childCount - childCount % spanCount
            }
        }
        return false
    }

    /**
     * The last row starts after the last full row: with 7 items and spanCount 3, 7 - 7 % 3 = 6, so
     * only position 6 qualifies. A horizontal staggered grid swaps the row and column tests.
     */
    fun isLastRow(parent: RecyclerView, pos: Int, spanCount: Int, childCount: Int): Boolean {

        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            return pos >= childCount - childCount % spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return pos >= childCount - childCount % spanCount
            } else {
                return (pos + 1) % spanCount == 0
            }
        }
        return false
    }

    override fun getItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        parent: RecyclerView
    ) {
        val spanCount = getSpanCount(parent)
        // Requires an attached adapter, since its item count drives the row and column tests.
        val childCount = parent.adapter!!.itemCount
        if (isLastRow(parent, itemPosition, spanCount, childCount))
        // 如果是最后一行，则不需要绘制底部
        {
            // The last row gets only a right gap of divider width plus 2dp, with no bottom gap.
            outRect.set(0, 0, divider!!.intrinsicWidth + DensityUtil.dp2px(2f), 0)
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))
        // 如果是最后一列，则不需要绘制右边
        {
            // Last column: only a bottom gap of the divider height plus 2dp.
            outRect.set(0, 0, 0, divider!!.intrinsicHeight + DensityUtil.dp2px(2f))
        } else {
            // Other cells get both gaps; with layout managers other than the grid types both tests
            // are false, so every item lands here.
            outRect.set(0, 0, divider!!.intrinsicWidth + DensityUtil.dp2px(2f),
                divider!!.intrinsicHeight + DensityUtil.dp2px(2f))
        }
    }

    /**
     * Runs before the children draw, so the dividers sit beneath the items.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawHorizontal(c, parent)
        drawVertical(c, parent)
    }
}
