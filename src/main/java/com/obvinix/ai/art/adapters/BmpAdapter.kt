/*
 * Binds each page of a banner of generated images: the result bitmap loads through
 * BitmapLoadTarget, the source image at imageUrl fills a second view, and an NSFW flag swaps both
 * for a warning. Per-page overlays choose between an unlock prompt, whose taps go to
 * BmpActionListener.onUnlock, and a compare button that hides the result while held. imageUrl,
 * showUnlock and isTemplate are read at bind time, so they must be set before pages bind.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.netwokparm.InfoPretty
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import net.center.blurview.ShapeBlurView
import unnamed.Analytics
import com.bumptech.glide.load.engine.DiskCacheStrategy

class BmpAdapter(internal val context: Context) : BaseBannerAdapter<InfoPretty>() {
    /**
     * Source image shown on every page; null also hides the compare button and makes compare
     * touches do nothing.
     */
    var imageUrl: String? = null
    var listener: BmpActionListener? = null
    var showUnlock:Boolean = false
    /**
     * Set on the first compare press and never cleared, so the Compared event is logged once per
     * adapter.
     */
    private var compared = false
    var isTemplate = false

    interface BmpActionListener {
        fun onUnlock()
        fun onBitmapLoaded(width: Int, height: Int, bitmap: Bitmap, position: Int)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindData(
        holder: BaseViewHolder<InfoPretty>,
        data: InfoPretty,
        position: Int,
        size: Int
    ) {
        val imageView: ImageView? = holder.itemView.findViewById(R.id.bmp_img)
        val imageViewOri: ImageView? = holder.itemView.findViewById(R.id.bmp_img_org)
        val compare: ImageView? = holder.itemView.findViewById(R.id.compare)


        imageUrl?.let {
            imageViewOri?.let {img->
                com.bumptech.glide.Glide.with(context).load(imageUrl).into(img)
            }
        }
        // For NSFW results the overlay is shown, the source image is hidden and the result bitmap
        // is not loaded. Other results hide the overlay and show the source image again.
        if(data.isNsfw){
            holder.itemView.findViewById<TextView>(R.id.nsfw).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.nsfw_image).visibility = View.VISIBLE
            imageViewOri?.visibility = View.GONE
        }else{
            holder.itemView.findViewById<TextView>(R.id.nsfw).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.nsfw_image).visibility = View.GONE
            imageViewOri?.visibility = View.VISIBLE
            val currentTimeMillis = System.currentTimeMillis()
            // Both Glide caches are skipped, so every bind loads data.url afresh; the timestamp
            // taken just before is the start of the load time logged for position 1.
            com.bumptech.glide.Glide.with(context).asBitmap()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).load(data.url)
                .into(BitmapLoadTarget(imageView, this, position, currentTimeMillis))
        }


            val textView: TextView? = holder.itemView.findViewById(R.id.titile_text)
            val imageViewBg: ShapeBlurView? = holder.itemView.findViewById(R.id.bmp_bg)
            val unlockBtn: TextView? = holder.itemView.findViewById(R.id.unlock_btn)
        // The unlock overlay appears only on the page at position 1 while showUnlock is false;
        // every other case shows the compare button instead.
        if (showUnlock || position!=1){
            textView?.visibility=View.GONE
            imageViewBg?.visibility=View.GONE
            unlockBtn?.visibility=View.GONE
            compare?.visibility=View.VISIBLE
        }else{
            textView?.visibility=View.VISIBLE
            imageViewBg?.visibility=View.VISIBLE
            unlockBtn?.visibility=View.VISIBLE
            compare?.visibility=View.GONE
        }

        // Runs after the overlay choice so it overrides it: a missing source image or an NSFW
        // result always hides compare.
        if (imageUrl == null || data.isNsfw) {
            compare?.visibility=View.GONE
        }


       compare?.setOnTouchListener { _, event ->
            onCompareTouch(unlockBtn, imageView, event)
        }
        unlockBtn?.setOnClickListener {
            onUnlockClick(it)
        }
    }

    private fun onUnlockClick(view: View) {
        listener?.onUnlock()
    }

    private fun onCompareTouch(unlockBtn: TextView?, imageView: ImageView?, event: MotionEvent?): Boolean {
        // Touches are ignored and not consumed while the unlock button shows or no source image is
        // set; actions other than down, up and cancel also fall through to false.
        if (imageUrl != null && unlockBtn?.visibility != View.VISIBLE) {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if(!compared){
                        compared = true
                        Analytics.logEvent(context, "Compared", if (isTemplate) "Templates" else "Img2Img")
                    }
                    imageView?.alpha = 0f
                    return true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    imageView?.alpha = 1f
                    return true
                }
            }

        }
        return false
    }


    override fun getLayoutId(viewType: Int): Int {
        return R.layout.bmp_item_layout
    }

}
