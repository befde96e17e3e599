/*
 * Shows local media as a grid of square thumbnails, where an entry whose videoPath is "add"
 * becomes a camera tile instead of a file. File tiles load a cover image through Glide and show a
 * duration for videos. Tapping a video outside the allowed duration range shows a toast instead of
 * reporting the tap. Other taps reach the listener from setOnItemClickListener, with null for the
 * camera tile. setFiles replaces the whole list and rebinds everything.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.LocalFile
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.DensityUtil
import unnamed.MediaUtil
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.ScreenUtil
import unnamed.ToastUtil

@SuppressLint("NotifyDataSetChanged")
class VideoGridAdapter(private val context: Context, private var files: List<LocalFile>?) :
    RecyclerView.Adapter<VideoGridAdapter.VideoHolder>() {

    interface OnItemClickListener {
        fun onItemClick(pos: Int, localFile: LocalFile?)
    }
    private var clickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    /**
     * 60.toLong() binds first, so the product is a Long: 3,600,000 milliseconds, one hour.
     */
    private val maxDuration = 1000 * 60 * 60.toLong()
    /**
     * Videos under 100 milliseconds count as too short.
     */
    private val minDuration = 100.toLong()

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val bgImageView: ImageView
        val durationText: TextView
        val cameraText: TextView

        init {
            // Leaves room for about four tiles per screen width: on a 1080px screen 1080 / 4.1 =
            // 263.4, so each tile is 263px square.
            val itemWidth = (ScreenUtil.getScreenWidth() / 4.1f).toInt()
            imageView = itemView.findViewById(R.id.iv)
            // The cast requires the image view's parent to be a FrameLayout.
            val layoutParams = (imageView.layoutParams as FrameLayout.LayoutParams)
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            imageView.layoutParams = layoutParams
            bgImageView = itemView.findViewById(R.id.iv_bg)
            durationText = itemView.findViewById(R.id.tv_duration)
            cameraText = itemView.findViewById(R.id.tv_carm)
        }
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        files?.let {
                val localFile = it[position]
                // The camera tile is recognised only by this exact path string.
                val isCameraIcon = localFile.videoPath == "add"
                if (isCameraIcon) {
                    holder.durationText.visibility = View.VISIBLE
                    holder.itemView.setOnClickListener {
                        // The camera tile passes null, so listeners tell it apart by the missing
                        // file.
                        clickListener?.onItemClick(position, null)
                    }
                    holder.imageView.setBackgroundResource(R.mipmap.choice_bg)
                    holder.imageView.setImageBitmap(null)
                    holder.bgImageView.setImageResource(R.mipmap.camera)
                    // Shrinks the background image to a 32dp camera icon, centered horizontally
                    // 25dp below the top.
                    val layoutParams = ((holder.bgImageView.layoutParams) as FrameLayout.LayoutParams)
                    layoutParams.width = DensityUtil.dp2px(32f)
                    layoutParams.height = DensityUtil.dp2px(32f)
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.topMargin = DensityUtil.dp2px(25f)
                    holder.bgImageView.layoutParams = layoutParams
                    holder.cameraText.visibility = View.VISIBLE
                    holder.bgImageView.visibility = View.VISIBLE
                    holder.durationText.visibility = View.GONE
                    holder.cameraText.text = context.getString(R.string.cramer)
                } else {
                    // Clears the camera-tile views, since a recycled holder may last have shown
                    // the camera tile.
                    holder.bgImageView.setImageBitmap(null)
                    holder.bgImageView.visibility = View.GONE
                    holder.cameraText.visibility = View.GONE
                    holder.durationText.visibility = View.VISIBLE
                    holder.cameraText.text = ""
                    val options: RequestOptions = RequestOptions().transform(RoundedCorners(DensityUtil.dp2px(8f)))
                    options.transforms(
                        CenterCrop(),
                        RoundedCorners(DensityUtil.dp2px(8f))
                    )
                    Glide.with(context)
                        .load(localFile.videoPath?.let { path -> MediaUtil.getCoverPath(path) })
                        .apply(options)
                        .error(R.mipmap.errorimg)
                        .into(holder.imageView)
                    // Durations are treated as milliseconds, so they are divided by 1000 before
                    // formatting.
                    holder.durationText.text = MediaUtil.formatDuration(localFile.duration / 1000)
                    holder.itemView.setOnClickListener {
                        // Only videos are range-checked, and a file whose isVideo is false or null
                        // always reaches the listener; a video of 50 stops at the short-video
                        // toast, one of 4,000,000 at the long-video toast.
                        if (localFile.isVideo == true) {
                            if (localFile.duration < minDuration) {
                                ToastUtil.show(context, context.getString(R.string.shortvideo))
                                return@setOnClickListener
                            }
                            if (localFile.duration > maxDuration) {
                                ToastUtil.show(context, context.getString(R.string.longvideo))
                                return@setOnClickListener
                            }

                        }

                        clickListener?.onItemClick(position, localFile)
                    }
                    if (localFile.isVideo == true) {
                        holder.durationText.visibility = View.VISIBLE
                    } else {
                        holder.durationText.visibility = View.GONE
                    }

                }
            }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        // Inflated without a parent, so the layout manager supplies the root's layout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_grid_video, null, false)
        return VideoHolder(itemView)
    }

    fun setFiles(data: List<LocalFile>) {
        files = data
        // Rebinds every item, since the new list may differ at any position.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return files?.size ?: 0
    }
}
