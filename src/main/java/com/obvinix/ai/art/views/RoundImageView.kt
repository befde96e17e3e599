/*
 * Clips the image to a rounded rectangle with a 16dp radius on all four corners, using the view
 * size stored during layout.
 */
package com.obvinix.ai.art.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.DensityUtil

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Stored in onLayout; both stay 0 until the first layout pass, so no clipping happens before
     * then.
     */
    var width: Float = 0f
    var height: Float = 0f

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val cornerRadius = DensityUtil.dp2px(16f).toFloat()

        // Clipping is skipped unless both sides are larger than 12px, which also covers a view
        // that has not been laid out.
        if (width>12 && height>12) {
            val path = Path()
            val rect = RectF(0f, 0f, width, height)
            val radii = floatArrayOf(
                cornerRadius, cornerRadius, // 左上角
                cornerRadius, cornerRadius, // 右上角
                cornerRadius, cornerRadius, // 右下角
                cornerRadius, cornerRadius  // 左下角
            )

            path.addRoundRect(rect, radii, Path.Direction.CW)
            // The clip is set before super.onDraw, so the image is drawn only inside the rounded
            // path.
            canvas.clipPath(path)
        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }
}
