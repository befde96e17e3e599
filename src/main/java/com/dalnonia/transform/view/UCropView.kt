package com.dalnonia.transform.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The crop image view with its overlay on top; the overlay follows the crop rectangle. */
class UCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val cropImageView = GestureCropImageView(context)
    val overlayView = OverlayView(context)

    init {
        addView(cropImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cropImageView.cropBoundsListener = { overlayView.setCropRect(it) }
    }

    override fun shouldDelayChildPressedState() = false
}
