/*
 * Pages through templates as cards, each showing a preview image and the prompt parsed from the
 * template's JSON config. Preview images go through loadImage into a BitmapAspectTarget. That
 * target resizes the image view to the bitmap's proportions and picks a top margin by orientation.
 * The share button reports the bound position and template to myClickListener, which may be set
 * any time before a tap.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.models.netwokparm.AiTemplateData
import com.obvinix.ai.art.views.RoundImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import unnamed.DensityUtil
import unnamed.ScreenUtil

class TemplateCardPagerAdapter(
    private val context: Context,
    private val templates: List<TemplateData>
) : RecyclerView.Adapter<TemplateCardPagerAdapter.ViewPagerViewHolder>() {
    class ViewPagerViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<RoundImageView>(R.id.pre_work_img)
        val workText = view.findViewById<TextView>(R.id.work_text)
        val shareButton = view.findViewById<TextView>(R.id.pre_share_btn)
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, templateData: TemplateData)
    }

    var myClickListener: OnItemClickListener? = null



    @SuppressLint("ClickableViewAccessibility","SetTextI18n")
    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {

        val data: TemplateData = templates[position]
        // The config string is parsed with Gson on every bind, and only its prompt field is used
        // here.
        val aiTemplateData = Gson().fromJson<AiTemplateData>(data.config, object :
            TypeToken<AiTemplateData?>() {}.type)
        // With no previewUrl no load starts, so a recycled holder keeps the image it last showed.
        data.previewUrl?.let { loadImage(it, holder.image) }
        holder.workText.text = aiTemplateData.prompt

        holder.shareButton.setOnClickListener {
            myClickListener?.onItemClick(position, data)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, parent, false)
        return ViewPagerViewHolder(view)
    }

    // Sizes the image view to the loaded bitmap's aspect ratio before showing it
    class BitmapAspectTarget(private val view: RoundImageView) :
        SimpleTarget<Bitmap>() {
        @SuppressLint("Recycle")
        override fun onResourceReady(
            soucebmp: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // Width over height, e.g. a 1600x900 bitmap gives about 1.78.
            val widthHeightScale = soucebmp.width / soucebmp.height.toFloat()
            // The cast requires the image view's parent to be a LinearLayout.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            // The width first fills the screen minus 40dp: on a 1080px screen where 40dp is 120px
            // that is 960px, and a 1.78 ratio then gives a height of 540px.
            layoutParams.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(40f)

            layoutParams.height = (layoutParams.width / widthHeightScale).toInt()
            // Portrait images are instead fixed at 400dp tall, with the width following the ratio:
            // a 900x1600 bitmap at 1200px tall gets 675px wide, whatever the screen width.
            if (soucebmp.width < soucebmp.height) {
                layoutParams.height =
                    DensityUtil.dp2px(400f)
                layoutParams.width = (layoutParams.height * widthHeightScale).toInt()
                layoutParams.topMargin = DensityUtil.dp2px(24f)

            } else if (soucebmp.width > soucebmp.height) {
                // Landscape and square images keep the screen-based size; only the top margin
                // differs, 150dp for landscape and 95dp for square.
                layoutParams.topMargin = DensityUtil.dp2px(150f)

            } else {
                layoutParams.topMargin = DensityUtil.dp2px(95f)
            }
            view.layoutParams = layoutParams
            view.setImageBitmap(soucebmp)
        }

        // A cleared request takes its bitmap back, so the view stops showing it.
        override fun onLoadCleared(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }


    }

    fun loadImage(previewUrl: String, view: RoundImageView) {
        // Memory and disk caching are both off, so every bind fetches the image again. The view's
        // previous request is cleared first, so an earlier template's image cannot land on it.
        Glide.with(context).clear(view.tag as? BitmapAspectTarget)
        // The target returned by into is kept in the tag so the next loadImage call on this view
        // can clear it.
        view.tag = Glide.with(context).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(previewUrl)
            .into(BitmapAspectTarget(view))
    }

    override fun getItemCount(): Int = templates.size

    /**
     * Ids are positions, so they identify slots rather than templates.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
