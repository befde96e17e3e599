/*
 * Draws thumbnail bitmaps along a horizontal timeline whose width grows with the number of time
 * segments. setTimeRange stores the duration and segment count and asks for a new measure.
 * onMeasure sizes the width at 62dp per segment plus padding. setScrList replaces the items and
 * redraws. dispatchDraw places each bitmap at an x proportional to its timestamp, trimming any
 * that would overrun the right padding.
 */
package com.obvinix.ai.art.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import com.obvinix.ai.art.models.locationdata.TumbData
import unnamed.DensityUtil

class TumbListView(context: Context, attrs: AttributeSet?) :
    ViewGroup(context, attrs) {


    var totalDuration = 0L
    var segmentCount: Long = 0
    var contentWidth: Int = 0
    var items: MutableList<TumbData> = ArrayList()


    fun setTimeRange(duration: Long, scale: Long) {
        totalDuration = duration
        // Integer division drops a partial segment: duration 10500 with scale 1000 gives 10.
        segmentCount = duration / scale
        requestLayout()
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)


        for (item in items) {

            canvas?.save()
            // Timestamps are scaled against duration times 1000; duration 10, timestamp 5000 and a
            // 600px span give x = 300.
            val position =
                (item.timespostion / (totalDuration.toFloat() * 1000)) * (contentWidth - paddingLeft - paddingRight);
            var srcWidth = item.bitmap!!.width
            // clip the thumbnail at the right edge of the content area
            val right =
                if ((item.bitmap!!.width + position.toInt() + paddingLeft) > (contentWidth - paddingRight)) {
                    // Cuts the source by the overrun so the visible part keeps its scale: bitmap
                    // 100 at x 550 with content 600 and no padding gives srcWidth 50 and right
                    // 600.
                    srcWidth -= ((item.bitmap!!.width + position.toInt() + paddingLeft) - (contentWidth - paddingRight))
                    (contentWidth - paddingRight)
                } else {
                    item.bitmap!!.width + position.toInt() + paddingLeft
                }
            val srcRect = Rect(0, 0, srcWidth, item.bitmap!!.height)
            val destRect = Rect(
                (position.toInt() + paddingLeft),
                0,
                right,
                item.bitmap!!.height
            )
            canvas?.drawBitmap(item.bitmap!!, srcRect, destRect, null)
            canvas?.restore()
        }


    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure spec's width is not used; the width comes only from the segment count and
        // padding.
        contentWidth = (segmentCount * DensityUtil.dp2px(62f)).toInt() + paddingLeft + paddingRight
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(contentWidth, mHeight)
    }


    fun setScrList(srcList: List<TumbData>) {
        items.clear()
        items.addAll(srcList)
        invalidate()
    }


}
