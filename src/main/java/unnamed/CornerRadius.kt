/*
 * Rounds an ImageView's corners through its outline and can add a stroked foreground as a border.
 * Calling it again replaces both the outline and the foreground.
 */
package unnamed

import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * Clips the image to rounded corners of radius px and, for a borderWidth above 0, draws a border of
 * that width in borderColor over it.
 */
fun ImageView.cornerRadius(borderColor: Int, borderWidth: Float, radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline is read at outline time, so the rounded rect follows the view's current
            // size after layout.
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
    // A width of zero or less clears any foreground set earlier. The stroke width is truncated, so
    // 1.8f draws 1 px.
    foreground = if (borderWidth > 0f) GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setStroke(borderWidth.toInt(), borderColor)
    } else null
}
