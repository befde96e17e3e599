/*
 * Lets each card's image request hide that card's spinner on success or failure; both callbacks
 * return false, so Glide still updates the target itself.
 */
package com.obvinix.ai.art.adapters

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hides the card's loading spinner when its preview drawable arrives or fails to load.
 */
class GlideLoadListener(private val holder: AirtsAdapter.VideoHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.progressBar.visibility = View.GONE
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.progressBar.visibility = View.GONE
        return false
    }
}
