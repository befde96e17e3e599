/*
 * Fills a horizontal strip of template thumbnails, each with a loading spinner and an optional HOT
 * or NEW tag. Binding starts a Glide load, and its TemplateItemImageListener hides the spinner on
 * success or failure. Binding also sets a click handler that records the selected position and
 * rebinds every item. It then reports the position and template to the listener set through
 * setOnItemClickListener. A null template list shows nothing.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import unnamed.DensityUtil

class TemplateItemAdapter(
    private val context: Context,
    private var templates: List<TemplateData>?,
) : RecyclerView.Adapter<TemplateItemAdapter.VideoHolder>() {

    private var selectedPosition = 0

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.tem_iv_filtter__icon)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.tem_progress_loading)
        val tagImage = itemView.findViewById<ImageView>(R.id.tag_img)
        val tagText = itemView.findViewById<TextView>(R.id.templpate_tag_text)
        val tagLayout = itemView.findViewById<LinearLayout>(R.id.temple_tag_layout)
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, templateData: TemplateData?)
    }

    /**
     * Keeps the holder it was created for, so the spinner it hides belongs to that holder.
     */
    class TemplateItemImageListener(private val holder: VideoHolder) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // The spinner is hidden when an image arrives or the load fails.
            holder.progressBar.visibility = View.GONE
            // Returning false lets Glide go on and put the drawable into the target; true would
            // leave the image unset.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            holder.progressBar.visibility = View.GONE
            // False here too, so the target's own failure handling still runs.
            return false
        }

    }


    private var clickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }


    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "ClickableViewAccessibility", "SetTextI18n")
    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        val template = templates?.get(position)
        template?.previewUrl?.also {
            val options: RequestOptions = RequestOptions().transform(RoundedCorners(DensityUtil.dp2px(13f)))
            // Glide's RequestOptions change in place, so this call replaces the single
            // RoundedCorners above: thumbnails are center-cropped first, then given 13dp corners.
            options.transforms(
                CenterCrop(),
                RoundedCorners(DensityUtil.dp2px(13f))
            )

            // Shown before the load, whose callbacks run during the call for an image in memory.
            holder.progressBar.visibility = View.VISIBLE
            Glide.with(context)
                .load(it)
                .listener(TemplateItemImageListener(holder))
                .apply(options)
                .into(holder.icon)
        } ?: run {
            // Without a previewUrl a recycled holder drops the previous thumbnail and spinner.
            Glide.with(context).clear(holder.icon)
            holder.progressBar.visibility = View.GONE
        }
        // The handler captures this bind's position and calls setSelectedPosition before the
        // listener, so all items are rebound before the listener runs.
        holder.icon.setOnClickListener {
            setSelectedPosition(position)
            clickListener?.onItemClick(position, template)
        }
        // Hidden first so a recycled holder never keeps a tag when mark is null.
        holder.tagLayout.visibility = View.GONE
        template?.mark?.also {
            // Mark 1 shows HOT with the tag image on tag_frame, 2 shows NEW without the image on
            // tag_frame2, and any other value hides the tag.
            when (it.toInt()) {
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
                else -> {
                    holder.tagLayout.visibility = View.GONE
                }
            }

        }

    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        // Inflated without a parent, so the root's own layout width and height attributes are
        // dropped and the layout manager supplies default params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_template_layout, null, false)
        return VideoHolder(itemView)
    }

    private fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every item, restarting each thumbnail load and showing its spinner again.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int {
        return templates?.size ?: 0
    }
}
