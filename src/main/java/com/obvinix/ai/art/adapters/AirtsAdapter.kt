/*
 * Shows a list of template cards in a RecyclerView, binding each card's English title, a rounded
 * preview image loaded through Glide, a selection frame and an optional HOT or NEW badge. Each
 * preview load carries a GlideLoadListener that hides that card's spinner when the load ends. A
 * tap on a card's icon first moves selectedPosition and rebinds every card, so only the tapped
 * card shows the frame. It then reports the position and template to the registered
 * ItemClickListener.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import unnamed.DensityUtil

/**
 * templates may be null, which the adapter treats as an empty list; bound positions index straight
 * into it.
 */
class AirtsAdapter(private val context: Context, private var templates: List<TemplateData>?) :
    RecyclerView.Adapter<AirtsAdapter.VideoHolder>() {
    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_filtter__icon)
        val bgImage: ImageView = itemView.findViewById(R.id.iv_filtter_bg)
        val text: TextView = itemView.findViewById(R.id.iv_filtter_text)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_loading)
        val frame2: ImageView = itemView.findViewById(R.id.main_frame_2)
        val frame3: ImageView = itemView.findViewById(R.id.main_frame_3)
        val tagImage: ImageView = itemView.findViewById(R.id.tag_img)
        val tagText: TextView = itemView.findViewById(R.id.templpate_tag_text)
        val tagLayout: LinearLayout = itemView.findViewById(R.id.temple_tag_layout)
    }

    private var listener: ItemClickListener? = null

    /**
     * Starts at 0, so the first card shows the selection frame before any tap.
     */
    private var selectedPosition = 0

    /**
     * Receives the tapped position and the template bound there, after the selection frame has
     * already moved.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, data: TemplateData?)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.item_main_layout, null, false)
        return VideoHolder(layoutView)
    }

    @SuppressLint(
        "CheckResult",
        "UseCompatLoadingForDrawables",
        "ClickableViewAccessibility",
        "SetTextI18n"
    )
    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        // A template without a previewUrl clears the image and spinner a recycled holder showed.
        val data = templates?.get(position)
        // A missing title or translation sets null text, leaving the label empty.
        holder.text.text =
            data?.title?.translate?.en
        if (data?.previewUrl != null) {
            val requestOptions: RequestOptions =
                RequestOptions()
                    .transform(RoundedCorners(DensityUtil.dp2px(13f)))
            requestOptions.transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(13f)))

            // Shown before the load: GlideLoadListener hides it once the preview drawable is
            // ready, which is during the load call when the image is already in memory.
            holder.progressBar.visibility = View.VISIBLE
            com.bumptech.glide.Glide.with(context).load(data.previewUrl)
                .listener(GlideLoadListener(holder))
                .apply(requestOptions)
                .into(holder.icon)
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.icon)
            holder.progressBar.visibility = View.GONE
        }

        // The first card always hides both extra frame images; every other card shows them.
        if (position == 0) {
            holder.frame2.visibility = View.GONE
            holder.frame3.visibility = View.GONE
        } else {
            holder.frame2.visibility = View.VISIBLE
            holder.frame3.visibility = View.VISIBLE
        }

        if (position == selectedPosition) {
            holder.bgImage.setBackground(context.getDrawable(R.drawable.main_adapter_farm))
        } else {
            holder.bgImage.setBackground(null)
        }
        holder.icon.setOnClickListener { v: View -> onItemClick(position, data, v) }
        // Reset before the switch so a recycled holder never keeps an old badge; a mark outside 0,
        // 1 and 2 also leaves it hidden.
        holder.tagLayout.visibility = View.GONE
        when (data?.mark?.toInt()) {
            0 -> holder.tagLayout.visibility = View.GONE
            1 -> {
                holder.tagLayout.visibility = View.VISIBLE
                holder.tagText.text = "HOT"
                holder.tagLayout.background = context.getDrawable(R.drawable.tag_frame)
                holder.tagImage.visibility = View.VISIBLE
            }

            2 -> {
                holder.tagLayout.visibility = View.VISIBLE
                holder.tagText.text = "NEW"
                holder.tagImage.visibility = View.GONE
                holder.tagLayout.background = context.getDrawable(R.drawable.tag_frame2)
            }

            null -> holder.tagLayout.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return templates?.size ?: 0
    }

    private fun onItemClick(position: Int, data: TemplateData?, v: View) {
        updateSelectedPosition(position)
        listener?.onItemClick(position, data)
    }

    /**
     * Rebinds every item, not just the old and new ones, so the frame moves: selecting 3 when 0
     * was selected redraws both, along with all the rest. Code outside the adapter can call this
     * to set the selection without firing the listener.
     */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
