/*
 * Shows template cards in a RecyclerView, sizing each row from the template's width and height and
 * loading its preview image through Glide. Each row also shows a VIP icon from the template's free
 * flag and a type icon from its JSON config. Clicks go to a listener with the row's position, its
 * data and the thumbnail view. vipEnabled is read at bind time, so changing it affects only rows
 * bound afterwards.
 */
package com.obvinix.ai.art.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.models.locationdata.TempleConfigData
import com.obvinix.ai.art.models.locationdata.TempleStyleConfigData

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import unnamed.DensityUtil

class NewTemplateItemAdapter(var templates: List<TemplateData>?,private var vipEnabled: Boolean) :
    RecyclerView.Adapter<NewTemplateItemAdapter.OneViewHolder>() {


    open class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
        itemView
    )

    interface ItemClickListener {
        fun onItemClick(position: Int, data: TemplateData,thumbnail: ImageView)
    }

    private var listener: ItemClickListener? = null

    /**
     * templates is dereferenced only after getItemCount reports rows, which happens only for a
     * non-null list. The click handler keeps the bind-time position but reads templates again when
     * tapped, so it uses whatever list is current at that moment.
     */
    override fun onBindViewHolder(holder: OneViewHolder, position: Int) {
        holder.bind(templates!![position], position)
        holder.itemView.setOnClickListener(View.OnClickListener {
            listener?.onItemClick(
                position,
                templates!![position]
                ,holder.getThumbnail()
            )
        })
    }

    override fun getItemCount(): Int {
        return templates?.size?:0
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
    /**
     * These subclasses keep the generic argument at runtime, so Gson can read the exact target
     * type from .type.
     */
    class StyleConfigTypeToken : TypeToken<TempleStyleConfigData>()
    class ConfigTypeToken : TypeToken<TempleConfigData>()

    inner class OneViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_templpate)
        val itemLayout: FrameLayout = itemView.findViewById<FrameLayout>(R.id.my_item_mainlayout)
        val vipIcon :ImageView = itemView.findViewById<ImageView>(R.id.iv_vipicon)
        val typeIcon :ImageView = itemView.findViewById<ImageView>(R.id.iv_typeicon)
        val context: Context = itemView.context

        fun getThumbnail(): ImageView {
            return thumbnail
        }
        @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
        fun bind(item: Any?, position: Int) {
            if (item != null) {
                val itemImg = item as TemplateData
                // Width-to-height ratio; 170:240 is used when the size is unknown
                val aspectRatio =if (itemImg.width==null || itemImg.width==0){
                        170f/240
                    }else if (itemImg.height ==null || itemImg.height!!.toInt() ==0){
                        170f/240
                    }else{
                        itemImg.width?.toFloat()?.div(itemImg.height!!)
                    }
                // This is posted so it runs after layout, when itemLayout.width is known. For
                // example, 512x768 gives a ratio of 0.667, so a 300 px wide card becomes 450 px
                // tall for both the thumbnail and its container.
                itemLayout.post(Runnable {
                    val itemHeight = if (aspectRatio ==null) null else itemLayout.width/aspectRatio
                    if (itemHeight ==null){
                        return@Runnable
                    }else{
                        thumbnail.layoutParams.width = itemLayout.width
                        thumbnail.layoutParams.height = itemHeight.toInt()
                        itemLayout.layoutParams.width = itemLayout.width
                        itemLayout.layoutParams.height = itemHeight.toInt()

                        // The cast expects the thumbnail background to be an AnimationDrawable,
                        // which is started once the size has been applied.
                        val animationDrawable = thumbnail.background as AnimationDrawable
                        animationDrawable.start()
                    }
                })

                // vipIcon is shown only when isFree is 2 and VIP is off. When isFree is null, the
                // visibility is left as the recycled row had it.
                itemImg.isFree?.let {
                    if (it ==2 && !isVipEnabled()){
                        vipIcon.visibility =View.VISIBLE
                    }else{
                        vipIcon.visibility =View.GONE
                    }
                }

                // With no previewUrl the thumbnail is not reloaded, so it may still show a
                // previous row's image.
                if (itemImg.previewUrl != null) {
                    loadThumbnail(itemImg.previewUrl!!,thumbnail)
                }
                // Bad JSON, a null config or a null type in both layouts throws here and is
                // swallowed, leaving typeIcon cleared.
                typeIcon.background = null
                try {
                    // Gson may parse the same config string twice, once for each layout.
                    val config: TempleConfigData = Gson().fromJson(
                        itemImg.config,
                        ConfigTypeToken().type
                    )
                    // Style templates keep their type in a different config layout
                    val templeType = if (config.type == null) {
                        val styleConfig: TempleStyleConfigData = Gson().fromJson(
                            itemImg.config,
                            StyleConfigTypeToken().type
                        )
                        styleConfig.type!!
                    } else {
                        config.type!!
                    }
                    // Types 2 and 3 share the image icon; any other value leaves the icon cleared.
                    when (templeType){
                        1->{
                            typeIcon.setBackgroundResource(R.mipmap.temple_text_icon)
                        }
                        2->{
                            typeIcon.setBackgroundResource(R.mipmap.temple_img_icon)
                        }
                        3->{
                            typeIcon.setBackgroundResource(R.mipmap.temple_img_icon)
                        }
                        4->{
                            typeIcon.setBackgroundResource(R.mipmap.temple_video_icon)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * The load is posted so it starts after the image view is laid out. Glide RequestOptions
         * calls change and return the same object, so the second transform replaces the first. The
         * final chain is a center crop followed by rounded corners of DensityUtil.dp2px(16f).
         */
        @SuppressLint("CheckResult")
        fun loadThumbnail(previewUrl: String,img:ImageView){
            img.post {
                val requestOptions = RequestOptions().transform(
                    RoundedCorners(DensityUtil.dp2px(16f))
                )
                requestOptions.transform(
                    CenterCrop(),
                    RoundedCorners(DensityUtil.dp2px(16f))
                )
                Glide.with(context).
                load(previewUrl).apply(requestOptions)
                .into(img)
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches the item view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OneViewHolder {

        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_main_temple_gif, parent, false)
        return OneViewHolder(itemView)
    }

    fun isVipEnabled(): Boolean {
        return vipEnabled
    }

    fun setVipEnabled(vipEnabled: Boolean) {
        this.vipEnabled = vipEnabled
    }

}
