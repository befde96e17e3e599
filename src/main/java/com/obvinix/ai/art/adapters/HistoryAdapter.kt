/*
 * Shows history images as square thumbnails with rounded corners, and tracks an optional selection
 * mode over them. Each row binds its item through the view holder, which waits for the row's
 * layout before it sizes and loads the image. Clicks go to a listener with the position captured
 * at bind time. Selection state lives in selectedItems and the selectionMode flag, and a row
 * reflects it only when rebound, which is why selectAll and removeItem notify ranges.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import unnamed.DensityUtil

class HistoryAdapter(
    private var items: MutableList<NetWorkHistoryData>?,
) : RecyclerView.Adapter<HistoryAdapter.OneViewHolder>() {
    /**
     * Receives row clicks and a callback after every bind; while it is null, both are dropped.
     */
    var listener: HistoryItemClickListener? = null
    fun isSelectionMode(): Boolean = selectionMode
    /**
     * Holds the picked items themselves, not their positions; bind checks membership with equals.
     */
    var selectedItems= mutableListOf<NetWorkHistoryData>()
    private var selectionMode:Boolean=false
    open class BaseViewHolder(view: View) :
        RecyclerView.ViewHolder(view)
    class OneViewHolder(view: View) : BaseViewHolder(view){

        val historyImage=view.findViewById<ImageView>(R.id.iv_item_history)
        val choiceIcon=view.findViewById<ImageView>(R.id.iv_item_choice)
        val bgImage=view.findViewById<ImageView>(R.id.iv_item_history_bg)
        val mainLayout=view.findViewById<FrameLayout>(R.id.histor_item_mainlayout)
        val context=view.context
        /**
         * aspectRatio is width divided by height. Only 1 is passed, giving a square: a 300px wide item
         * becomes 300px tall.
         */
        private fun loadImage(
            aspectRatio: Float,
            holder: OneViewHolder,
            data: NetWorkHistoryData,
            roundOptions: RequestOptions
        ) {
            var itemWidth = holder.mainLayout.width
            val itemHeight = itemWidth / aspectRatio
            holder.historyImage.layoutParams.width = holder.mainLayout.width
            holder.historyImage.layoutParams.height = itemHeight.toInt()

            holder.bgImage.layoutParams.height = holder.mainLayout.width
            holder.bgImage.layoutParams.height = itemHeight.toInt()

            holder.mainLayout.layoutParams.height = itemHeight.toInt()
            // split always returns at least one element, so a non-null url loads its first
            // segment, and only a null url reaches the first branch.
            val splitUrl = data.url?.split("*")
            //以*号分割的只取第一个 作为预览图
            if (splitUrl==null||splitUrl.isEmpty())
            Glide.with(holder.context)
                .load(data.url)
                .apply(roundOptions)
                .into(holder.historyImage)
            else {
                Glide.with(holder.context).load(splitUrl[0]).apply(roundOptions)
                    .into(holder.historyImage)
            }

        }

        @SuppressLint("CheckResult")
        fun bind(data: NetWorkHistoryData?) {
            if (data!=null){
                val roundOptions = RequestOptions()
                    .transform(
                        RoundedCorners(
                            DensityUtil.dp2px(16f)
                        )
                    )
                roundOptions.transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(16f)))
                // Posting waits until the row has been laid out; before that, mainLayout.width is
                // 0 and the image would get a height of 0.
                mainLayout.post {
                    loadImage(1f, this, data, roundOptions)
                }

            }

        }

    }
    fun dispatchItemClick(
        adapter: HistoryAdapter,
        position: Int,
        holder: OneViewHolder,
        view: View
    ) {
        // position is the one captured when the row was bound, so it stays correct only while
        // later list changes rebind the affected rows.
        adapter.listener?.onItemClick(position,adapter.items!![position],holder.historyImage)

    }
    fun selectAll() {
        selectedItems.clear()
        items?.forEach {
            selectedItems.add(it)
        }
        // Every row is rebound so each one shows the selected icon.
        notifyItemRangeChanged(0,itemCount)
    }




    /**
     * Returns null when the adapter has no list and -1 when the item is not in it.
     */
    fun indexOfItem(data: NetWorkHistoryData): Int? {
        return items?.indexOf(data)
    }
    override fun onBindViewHolder(holder: OneViewHolder, position: Int) {
        holder.bind(items!![position])
        holder.itemView.setOnClickListener {dispatchItemClick(
            this,
            position,
            holder,
            it
        ) }
        // In selection mode, a selected row shows the history_ok icon with the background overlay
        // hidden, and an unselected row shows the choice icon over the visible overlay; outside
        // selection mode, both are hidden.
        if(selectionMode){
            holder.choiceIcon.visibility = View.VISIBLE
            holder.bgImage.visibility = View.VISIBLE
            if (selectedItems.contains(items!![position])){
                if (selectionMode){
                    holder.choiceIcon.visibility = View.VISIBLE
                    holder.choiceIcon.setBackgroundResource(R.mipmap.history_ok)
                    holder.bgImage.visibility=View.GONE
                }
            } else{
                holder.choiceIcon.setBackgroundResource(R.mipmap.choice_icon)
            }

        }else{
            holder.bgImage.visibility=View.GONE
            holder.choiceIcon.visibility=View.GONE
        }
        // Runs after every bind, so the listener hears once per bound row rather than once per
        // data change.
        listener?.apply { onItemsBound() }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false)
        return OneViewHolder(view)
    }
    /**
     * The rows after the removed one are rebound, so their clicks carry their new positions.
     */
    fun removeItem (position: Int) {
        // position must lie inside the list, or removeAt throws.
        items?.removeAt(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemCount - position)
    }
    fun setItems(list: List<NetWorkHistoryData>?) {
        // When the adapter was built with a null list, items stays null and the given list is not
        // kept.
        items?.clear()
        list?.let {
            items?.addAll(list)
        }

        // The new list may be longer or shorter, so the whole data set is reported changed.
        notifyDataSetChanged()
    }
    interface HistoryItemClickListener {
        fun onItemClick(position: Int, data: NetWorkHistoryData, imageView: ImageView)
        fun onItemsBound()
    }
     fun setOnItemClickListener(l: HistoryItemClickListener) {
        listener = l
    }
     fun setSelectionMode(enabled: Boolean ) {
        // Only the flag changes; rows show the new mode after the caller rebinds them, for example
        // with notifyDataSetChanged.
        selectionMode=enabled
    }

}
