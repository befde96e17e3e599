/*
 * Shows a list of strings in a RecyclerView, one text view per row, and reports taps to a
 * registered listener. The constructor keeps a non-null list and otherwise leaves an empty one.
 * onCreateViewHolder inflates each row, onBindViewHolder fills its text and attaches a click
 * handler, and getItemCount sizes the list from items.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.ai.art.R

class WithTextAdapter(
     val context: Context,
     items: List<String>?
) :
    RecyclerView.Adapter<WithTextAdapter.VideoHolder>() {
    /**
     * Defaults to an empty list, so a null constructor argument gives zero rows.
     */
    var items: List<String> = ArrayList()
    var listener: OnItemClickListener? = null

    init {
        if (items != null) {
            this.items = items
        }
    }



    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "ClickableViewAccessibility")
override fun onBindViewHolder(holder: VideoHolder, position: Int) {
    val data = items[position]
    holder.titleView.text = data

    holder.titleView.setOnClickListener {
        // The listener gets the row text with a comma appended, so a row showing "cat" reports
        // "cat,". The listener is read at click time, so it can be set after binding.
        listener?.onItemClick("$data,")
    }
}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.text_view_layout, parent, false)
        return VideoHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setMOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }


    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView:TextView=itemView.findViewById(R.id.title_textview)
    }

    interface OnItemClickListener {
        fun onItemClick(data: String)
    }


}
