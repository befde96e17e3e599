package com.obvinix.ai.art.adapters

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import unnamed.ImageDataSource
import unnamed.ImageRequestListener
import unnamed.ImageTarget

/**
 * Hides the card's loading spinner when its preview drawable arrives.
 */
class GlideLoadListener(private val holder: AirtsAdapter.VideoHolder) : ImageRequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: ImageTarget<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves Glide's normal failure handling for the target in place.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: ImageTarget<Drawable>?,
        dataSource: ImageDataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.progressBar.visibility = View.GONE
        // Returning false lets Glide still put the drawable into the target view.
        return false
    }
}
