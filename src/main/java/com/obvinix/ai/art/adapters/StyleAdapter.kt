/*
 * Lists five built-in styles and tracks one selected position, highlighting it with a white name
 * and a visible background frame. A tap on a cover moves the selection, rebinds every row and
 * reports the position and style to the listener. When selectOnly is false, taps are refused with
 * a toast once setHasDownloaded(true) has been called. In that mode an accepted tap also sets the
 * style's isdown flag, which a later bind clears if downok is true. revertSelection restores the
 * position held before the last updateSelection.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.StyleData

import unnamed.ToastUtil

class StyleAdapter(private val context: Context,private val selectOnly:Boolean = true) :
    RecyclerView.Adapter<StyleAdapter.VideoHolder>() {

    private var listener: OnStyleSelectedListener? = null
    /**
     * This starts at 0, so the first style is highlighted before any tap.
     */
    private var selectedPosition = 0
    /**
     * Only one step of history is kept, so reverting twice in a row stays on the same position.
     */
    private var previousPosition = 0
    private var hasDownloaded = false
    fun getStyleList(): List<StyleData> {
        return styleList
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
    /**
     * This is declared above the init block so it already exists when init adds to it, because
     * Kotlin runs property initializers and init blocks in source order.
     */
    private val styleList : MutableList<StyleData> = mutableListOf()

    init {
        styleList.add(StyleData(R.mipmap.style_icon5, "3d", context.getString(R.string.d_text), null, false,false))
        styleList.add(StyleData(R.mipmap.style_icon1, "anime", context.getString(R.string.anime_text), null, false,false))
        styleList.add(StyleData(R.mipmap.style_icon3, "artstyle", context.getString(R.string.artstyle_text), null, false,false))
        styleList.add(StyleData(R.mipmap.style_icon2, "handdrawn", context.getString(R.string.handdrawn_text), null, false,false))
        styleList.add(StyleData(R.mipmap.style_icon4, "sketch", context.getString(R.string.sketch_text), null, false,false))

    }

    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        val item = styleList[position]
        holder.getNameView().text = item.name
        item.imgId?.let { holder.getCoverView().setBackgroundResource(it) }
        // The background drawable and text color are reset on every bind, so a recycled holder
        // does not keep another row's highlight.
        holder.getBackgroundView().background = context.getDrawable(R.drawable.style_bg)
        if (position == selectedPosition) {
            holder.getNameView().setTextColor(context.getColor(R.color.white))
            holder.getBackgroundView().visibility = View.VISIBLE
        } else {
            holder.getNameView().setTextColor(context.getColor(R.color.text_white2))
            holder.getBackgroundView().visibility = View.GONE
        }
        // The listener captures the bind-time position, which matches the row because the list is
        // only filled in init.
        holder.getCoverView().setOnClickListener {
            if (selectOnly){
                updateSelection(position)
                listener?.onStyleSelected(position, item)
            }else {
                if (hasDownloaded) {
                    ToastUtil.show(context,context.getString(R.string.ishavedown))
                    return@setOnClickListener
                }
                updateSelection(position)
                listener?.onStyleSelected(position, item)
                // item is the same object as styleList[position], so both lines set the same flag.
                item.isdown = true
                styleList[position].isdown = true
            }

        }

        // A rebind after downok becomes true resets isdown to false.
        if (item.downok ==true){
            styleList[position].isdown = false
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.style_grid_view, parent, false)
        return VideoHolder(view)
    }

    fun setHasDownloaded(hasDownloaded: Boolean) {
        this.hasDownloaded = hasDownloaded
    }
    fun revertSelection() {
        selectedPosition = previousPosition
        notifyItemRangeChanged(0, itemCount);
    }
    /**
     * All rows are rebound because both the old and the new highlight must be redrawn.
     */
    fun updateSelection(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemRangeChanged(0, itemCount);
    }

    fun setMyListener(listener: OnStyleSelectedListener?) {
        this.listener = listener
    }

    /**
     * This is hard-coded to match the five styles added in init.
     */
    override fun getItemCount(): Int {
        return 5
    }


    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: ImageView
        private val nameText: TextView
        private val backgroundImage: ImageView

        init {
            nameText = itemView.findViewById(R.id.text_name)
            coverImage = itemView.findViewById(R.id.suroce_img)
            backgroundImage = itemView.findViewById(R.id.bg_farm)
        }

        fun getCoverView(): ImageView {
            return coverImage
        }

        fun getBackgroundView(): ImageView {
            return backgroundImage
        }

        fun getNameView(): TextView {
            return nameText
        }

    }
    interface OnStyleSelectedListener {
        fun onStyleSelected(position: Int, data: StyleData)
    }
}
