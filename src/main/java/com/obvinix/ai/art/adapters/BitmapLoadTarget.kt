/*
 * Receives a banner page's result bitmap from Glide, puts it in the page's image view and passes
 * its size and pixels to the BmpAdapter listener; a failed load shows the create_fail toast
 * instead.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obvinix.ai.art.R
import unnamed.Analytics
import unnamed.ToastUtil

class BitmapLoadTarget(
    private val imageView: ImageView?,
    private val adapter: BmpAdapter,
    private val position: Int,
    private val startTime: Long
) : SimpleTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        ToastUtil.show(adapter.context, adapter.context.getString(R.string.create_fail))
    }

    @SuppressLint("Recycle")
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView?.setImageBitmap(resource)
        adapter.listener?.onBitmapLoaded(resource.width, resource.height, resource, position)

        // Only the page at position 1 logs its load time, in seconds since startTime: a load
        // finishing 2500 ms after startTime logs 2.5.
        if (position == 1) {
            val currentTimeMillis = System.currentTimeMillis()
            val timeConsuming = (currentTimeMillis - startTime) / 1000f
            Analytics.logEvent(
                adapter.context,
                "User_Text_download_time",
                timeConsuming.toString()
            )
        }

    }
}
