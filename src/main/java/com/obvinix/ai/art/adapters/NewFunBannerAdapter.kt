/*
 * Binds banner pages whose data items are resource ids. Each page gets a title and description
 * picked by its position, and its id is loaded into the page's image view through Glide with
 * rounded corners. All pages share one layout, and a listener for moving to the next page can be
 * set.
 */
package com.obvinix.ai.art.adapters

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.obvinix.ai.art.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtil

class NewFunBannerAdapter(private val context: Context) : BaseBannerAdapter<Int> () {

    interface BannerListener {
        fun goNextPage()
    }
    private var mListener: BannerListener?= null

    fun setListener(listener: BannerListener?){
        mListener = listener
    }

    override fun bindData(
        holder: BaseViewHolder<Int>?,
        data: Int?,
        position: Int,
        pageSize: Int
    ) {
        // A null item leaves the recycled page untouched, and the view lookups are null-safe, so a
        // missing view is simply skipped.
        if (data != null) {
            val title = holder?.findViewById<TextView>(R.id.guide_title)
            val desc = holder?.findViewById<TextView>(R.id.text_title)
            val imgview = holder?.findViewById<ImageView>(R.id.guide_videp_view)
            // Only positions 0, 1 and 2 have texts, and any other position sets nothing, so a
            // reused page keeps what it showed before.
            when (position) {
                0 -> {
                    desc?.text = context.getString(R.string.guide_text_0)
                    title?.text = context.getString(R.string.guide_title_0)
                    if (imgview != null) {
                        loadBannerImage(data, imgview)
                    }

                }
                1 -> {
                    desc?.text = context.getString(R.string.turn_your)
                    title?.text = context.getString(R.string.create_your)
                    if (imgview != null) {
                        loadBannerImage(data, imgview)
                    }
                }
                2 -> {
                    desc?.text = context.getString(R.string.change_your)
                    title?.text = context.getString(R.string.new_img)
                    if (imgview != null) {
                        loadBannerImage(data, imgview)

                    }
                }
            }

        }
    }

    fun loadBannerImage(resId:Int,imageView:ImageView){
        // The 16 value goes through DensityUtil.dp2px before it is used as the corner radius. The
        // transformation is registered only for WebpDrawable results, so other decoded image types
        // load without it.
        val roundedCorners = RoundedCorners(DensityUtil.dp2px(16f))
        // Rounded corners are applied to the animated WebP frames as well
        Glide.with(context).load(resId)
            .transform(WebpDrawable::class.java, WebpDrawableTransformation(roundedCorners))
            .into(imageView)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_custom_layout
    }
}
