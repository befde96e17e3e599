/*
 * Shows a vertical list of template categories, each row holding its own horizontal RecyclerView
 * of thumbnails driven by a TemplateItemAdapter. Every bind rebuilds that inner list's layout
 * manager and adapter from the category's detail list. It also hands the inner adapter this
 * adapter's click listener, so thumbnail taps from all rows reach one listener. Each newly created
 * row's inner RecyclerView is collected and reported through mAddListener.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.ClassData
import unnamed.DensityUtil

/**
 * A null category list counts as zero rows.
 */
class TemplateAdapter(
    private val context: Context,
    private var classDataList : List<ClassData>?,
    private val itemClickListener: TemplateItemAdapter.OnItemClickListener

) : RecyclerView.Adapter<TemplateAdapter.VideoHolder>() {
    /**
     * Read-only access to the current category list, null when none was given.
     */
    val classData : List<ClassData>?
        get() = classDataList

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView = itemView.findViewById<TextView>(R.id.item_name)
        val templateList = itemView.findViewById<RecyclerView>(R.id.template_item_list)
    }

     interface ViewsListener {
        fun onViewsAdded(views: List<View>)
    }


    /**
     * Each call receives the whole accumulated list, so a listener set late still sees earlier
     * rows on the next row creation.
     */
    var mAddListener: ViewsListener? = null
    private val views: MutableList<View> = mutableListOf()


    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        val classdata = classDataList?.get(position)
        // Only the English translation of the title is shown; a null anywhere along the chain
        // leaves the text empty.
        holder.nameView.text = classdata?.title?.translate?.en

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        holder.templateList.layoutManager = layoutManager
        holder.templateList.setHasFixedSize(true)
        // A recycled holder already carries its spacing decoration
        if (holder.templateList.itemDecorationCount == 0) {
            holder.templateList.addItemDecoration(
                GridItemDecoration(
                    DensityUtil.dp2px(
                        16f
                    )
                )
            )
        }
        // A fresh inner adapter per bind means its selection state does not survive rebinding or
        // recycling of the row.
        val templateAdapter = TemplateItemAdapter(context, classdata?.detail)
        holder.templateList.adapter = templateAdapter
        templateAdapter.setOnItemClickListener(itemClickListener)

    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_template_data, parent, false)
        val layoutParams = itemView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Rows are fixed at 180dp tall, whatever the layout file says.
        layoutParams.height = DensityUtil.dp2px(180f)
        itemView.layoutParams = layoutParams
        val holder = VideoHolder(itemView)
        if (!views.contains(holder.templateList)) {
            views.add(holder.templateList);
            mAddListener?.onViewsAdded(views);
        }
        return holder
    }

    override fun getItemCount(): Int {
        return classDataList?.size ?: 0
    }

}
