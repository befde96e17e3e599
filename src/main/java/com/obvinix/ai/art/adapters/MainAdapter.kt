/*
 * Lays out templates two per row: row i shows template 2i on the left and template 2i+1 on the
 * right. selectedPosition holds a template index, not a row index. A click turns the row back into
 * a template index, stores it through setSelectedPosition, which rebinds all rows so the highlight
 * moves, and then reports it to the listener. Each bind loads a rounded preview behind a spinner
 * that the Glide callbacks hide, and it draws the highlight frame and the HOT or NEW tag. It
 * resets each of these, so a recycled row does not keep them from its previous template.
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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.TemplateData
import unnamed.DensityUtil

class MainAdapter(val context: Context, private var templates: List<TemplateData>?) :
    RecyclerView.Adapter<MainAdapter.VideoHolder>() {

    /**
     * Starts at 0, so the first template is framed before any click.
     */
    private var selectedPosition = 0
    var listener: MainItemClickListener? = null

    /**
     * The icon, background, title, progress and tag fields ending in 1 belong to the left slot of
     * the row, and those ending in 2 belong to the right slot.
     */
    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon1: ImageView = itemView.findViewById(R.id.iv_filtter__icon)
        var background1: ImageView = itemView.findViewById(R.id.iv_filtter_bg)
        var title1: TextView = itemView.findViewById(R.id.iv_filtter_text)
        var progress1: ProgressBar = itemView.findViewById(R.id.progress_loading)
        var frame2: ImageView = itemView.findViewById(R.id.main_frame_2)
        var frame3: ImageView = itemView.findViewById(R.id.main_frame_3)
        val tagImage1:ImageView=itemView.findViewById(R.id.tag_img)
        val tagText1:TextView=itemView.findViewById(R.id.templpate_tag_text)
        val tagLayout1:LinearLayout=itemView.findViewById(R.id.temple_tag_layout)

        var icon2: ImageView = itemView.findViewById(R.id.iv_filtter__icon2)
        var background2: ImageView = itemView.findViewById(R.id.iv_filtter_bg2)
        var title2: TextView = itemView.findViewById(R.id.iv_filtter_text2)
        var progress2: ProgressBar = itemView.findViewById(R.id.progress_loading2)
        val tagImage2:ImageView=itemView.findViewById(R.id.tag_img2)
        val tagText2:TextView=itemView.findViewById(R.id.templpate_tag_text2)
        val tagLayout2:LinearLayout=itemView.findViewById(R.id.temple_tag_layout2)
    }

    fun onFirstItemClick(
        adapter: MainAdapter,
        i: Int,
        data: TemplateData?,
        view: View
    ) {
        // The left slot of row 3 is template 6; the selection is stored before the listener is
        // told, so the listener already sees the new value.
        val  position=i * 2
        adapter.setSelectedPosition(position)
        adapter.listener?.onItemClick(position,data)
    }

    fun onSecondItemClick(
        adapter: MainAdapter,
        i: Int,
        data: TemplateData?,
        view: View
    ) {
        // The right slot of row 3 is template 7.
        val position=i * 2 + 1
        adapter.setSelectedPosition(position)
        adapter.listener?.onItemClick(position,data)
    }
    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "ClickableViewAccessibility",
        "SetTextI18n"
    )
    /**
     * i is a row index. getItemCount returns 0 for a null list, so templates is non-null whenever
     * a row is bound.
     */
    override fun onBindViewHolder(holder: VideoHolder, i: Int) {

        // A template without a previewUrl clears the image and spinner a recycled row showed.
        var data=templates?.get(i*2)
        // If any link in the title chain is null, the text is set to null, which leaves the view
        // empty.
        holder.title1.text = data?.title?.translate?.en
        if(data?.previewUrl!=null){
            // The centre crop fills the icon without stretching the image before the 13dp corners
            // are rounded.
            val roundOptions =
                RequestOptions().transform(
                    RoundedCorners(
                        DensityUtil.dp2px(13f)
                    )
                )
            roundOptions.transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(13f)))
            // Shown before the load, whose callbacks run during the call for an image in memory.
            holder.progress1.visibility = View.VISIBLE
            Glide.with(context).load(data?.previewUrl)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure as usual. The progress bar
                    // is hidden, as a failed load ends the loading too.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.progress1.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.progress1.visibility = View.GONE
                        return false
                    }
                })
                .apply(roundOptions)
                .into(holder.icon1)
        } else {
            Glide.with(context).clear(holder.icon1)
            holder.progress1.visibility = View.GONE
        }
        if (i == 0) {
            holder.frame2.visibility = View.GONE
            holder.frame3.visibility = View.GONE
        } else {
            holder.frame2.visibility = View.VISIBLE
            holder.frame3.visibility = View.VISIBLE
        }
        // Row 2 frames its left slot when selectedPosition is 4; otherwise the background is
        // cleared, so a recycled row drops an old frame.
        if (i * 2 == selectedPosition) {
            holder.background1.background = context.getDrawable(R.drawable.main_adapter_farm)
        } else {
            holder.background1.background = null
        }
        // The lambda captures i and data from this bind, so a click reports the template the row
        // held when it was last bound.
        holder.icon1.setOnClickListener {
            onFirstItemClick(
                this,
                i,
                data,
                it
            )
        }
        // Reset before mark is read, so a row recycled from a tagged template shows no tag when
        // this template has no mark or an unknown one.
        holder.tagLayout1.visibility=View.GONE
        // A null mark skips the whole block and leaves the tag hidden.
        data?.mark?.toInt()?.apply {
            when(this){
                //显示hot
                1->{

                    // HOT uses tag_frame and shows the tag image; NEW uses tag_frame2 and hides
                    // the image.
                    holder.tagLayout1.visibility=View.VISIBLE
                    holder.tagText1.text="HOT"
                    holder.tagLayout1.setBackground(context.getDrawable(R.drawable.tag_frame))
                    holder.tagImage1.visibility=View.VISIBLE
                }
                //显示new
                2->{
                    holder.tagLayout1.visibility=View.VISIBLE
                    holder.tagText1.text="NEW"
                    holder.tagImage1.visibility=View.GONE
                    holder.tagLayout1.setBackground(context.getDrawable(R.drawable.tag_frame2))
                }
                else->{holder.tagLayout1.visibility=View.GONE}
            }
        }

        // The right slot is filled only when that template index exists in the list, so the last
        // row of an odd-sized list leaves it empty.
        (holder.icon2.parent as View).visibility =
            if ((i * 2 + 1) < templates!!.size) View.VISIBLE else View.INVISIBLE
        // With 5 templates, row 2 checks index 5, which equals the size, so the right slot is
        // skipped and stays invisible.
        if ((i * 2 + 1) < templates!!.size) {
            var data2=templates?.get(i*2+1)
            holder.title2.text = data2?.title?.translate?.en
            if(data2?.previewUrl!=null){
                val roundOptions =
                    RequestOptions().transform(
                        RoundedCorners(
                            DensityUtil.dp2px(13f)
                        )
                    )
                roundOptions.transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(13f)))
                holder.progress2.visibility = View.VISIBLE
                // Loads the same way as the left slot; either callback hides progress2.
                Glide.with(context).load(data2?.previewUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            holder.progress2.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            holder.progress2.visibility = View.GONE
                            return false
                        }
                    })
                    .apply(roundOptions)
                    .into(holder.icon2)
            } else {
                Glide.with(context).clear(holder.icon2)
                holder.progress2.visibility = View.GONE
            }
            // The right slot of row i is template 2i+1, so row 2 frames it when selectedPosition
            // is 5.
            if ((i * 2 + 1) == selectedPosition) {
                holder.background2.background = context.getDrawable(R.drawable.main_adapter_farm)
            } else {
                holder.background2.background = null
            }
                // Captures data2 from this bind, the same way the left slot captures data.
                holder.icon2.setOnClickListener {
                    onSecondItemClick(
                        this,
                        i,
                        data2,
                        it
                    )
                }

            // Reset for the same reason as tagLayout1, before mark is read.
            holder.tagLayout2.visibility=View.GONE
            data2?.mark?.toInt()?.apply {
                when(this){
                    //显示hot
                    1->{
                        holder.tagLayout2.visibility=View.VISIBLE
                        holder.tagText2.text="HOT"
                        holder.tagLayout2.setBackground(context.getDrawable(R.drawable.tag_frame))
                        holder.tagImage2.visibility=View.VISIBLE
                    }
                    //显示new
                    2->{
                        holder.tagLayout2.visibility=View.VISIBLE
                        holder.tagText2.text="NEW"
                        holder.tagImage2.visibility=View.GONE
                        holder.tagLayout2.setBackground(context.getDrawable(R.drawable.tag_frame2))
                    }
                    else->{holder.tagLayout2.visibility=View.GONE}
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoHolder {
        // No parent is passed, so the root's layout_ attributes from the XML are not applied, and
        // RecyclerView gives the row its default layout params.
        val itemView: View = LayoutInflater.from(context)
            .inflate(R.layout.item_main_twice_layout, null, false)
        return VideoHolder(itemView)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The old and new highlighted rows must both redraw, and the old row is not tracked, so
        // every row is rebound.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * An odd last template gets a row of its own: 5 templates give 3 rows, the last with an empty
     * right slot.
     */
    override fun getItemCount(): Int {
        return if (templates == null) 0 else (templates!!.size + 1) / 2
    }

    interface MainItemClickListener {
        /**
         * position is a template index, and data is the template from the last bind; data may be
         * null.
         */
        fun onItemClick(position: Int, data: TemplateData?)
    }

    /**
     * Replaces any earlier listener, because the adapter holds only one.
     */
    fun setOnItemClickListener(l: MainItemClickListener) {
        listener = l
    }


}
