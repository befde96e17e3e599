/*
 * Builds an AlertDialog from the share layout and wires its close and go buttons to an optional
 * ShareListener. When imageUrl is set, it loads that image with Glide as a bitmap and sizes the
 * image view to the bitmap's aspect ratio. The image view found in onCreateDialog is kept in a
 * field, which both the Glide callback and getImage read. onCreateView clears the window
 * background and onStart stretches the window to full screen. imageUrl must be set before the
 * dialog is shown, because it is read only in onCreateDialog.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.bumptech.glide.Glide
import com.obvinix.ai.art.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.DensityUtil

class ShareDialog : AppCompatDialogFragment() {
    interface ShareListener {
        fun onGoClick()
        fun onCloseClick()
    }

    /**
     * Optional. Without it both buttons do nothing, since neither handler dismisses the dialog.
     */
    private var listener: ShareListener? = null
    public var imageUrl: String? = null
    private var image: ImageView? = null


    fun onCloseButtonClick(view: View) {
        listener?.onCloseClick()
    }

    fun onGoButtonClick(view: View) {
        listener?.onGoClick()
    }

    /**
     * Null until onCreateDialog has run.
     */
    fun getImage(): ImageView? {
        return image
    }


    @SuppressLint("CutPasteId", "CheckResult")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.dialog_share_dialog, null)
        val closeButton = dialogView?.findViewById<ImageView>(R.id.close_btn)
        val goButton = dialogView?.findViewById<TextView>(R.id.go_btn)
        image = dialogView?.findViewById(R.id.my_show_image)

        closeButton?.setOnClickListener(View.OnClickListener { v ->
            onCloseButtonClick(v)

        })
        goButton?.setOnClickListener(View.OnClickListener { v ->
            onGoButtonClick(v)
        })


        // Nothing is loaded if imageUrl is null or no context is attached.
        imageUrl?.let { imageUrl ->
            context?.let { context ->

                val requestOptions = RequestOptions().transform(RoundedCorners(DensityUtil.dp2px(12f)))
                requestOptions.transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(12f)))
                Glide.with(context).asBitmap().load(imageUrl)
                    .apply(requestOptions)
                    .into(object : SimpleTarget<Bitmap>() {
                        // Fits the image into a fixed height (portrait) or a fixed width (landscape)
                        fun updateImageLayout(
                            soucebmp: Bitmap,
                            dialog: ShareDialog
                        ) {
                            // Landscape branch, with pixel sizes from dp2px. If 270 dp converts to
                            // 810 px, a 1200×800 bitmap gives a scale of 1.5, so the view becomes
                            // 810×540 px with a 90 dp top margin.
                            if (soucebmp.height < soucebmp.width) {
                                val fixWidth = DensityUtil.dp2px(270f)
                                val scale =
                                    (soucebmp.width.toFloat() / soucebmp.height.toFloat())
                                val fixHeight = fixWidth / scale
                                // The cast requires the image view's parent to be a FrameLayout.
                                val params =
                                    dialog.image?.layoutParams as FrameLayout.LayoutParams
                                params.width = fixWidth
                                params.height = fixHeight.toInt()
                                params.topMargin = DensityUtil.dp2px(90f)
                                dialog.image?.layoutParams = params
                            } else {
                                // Portrait and square bitmaps. If 286 dp converts to 858 px, an
                                // 800×1200 bitmap gives a scale of 1.5 and a width of 572 px,
                                // while a square bitmap comes out 858×858.
                                val fixHeight = DensityUtil.dp2px(286f)
                                val scale =
                                    (soucebmp.height.toFloat() / soucebmp.width.toFloat())
                                val fixWidth = fixHeight / scale

                                val params =
                                    dialog.image?.layoutParams as FrameLayout.LayoutParams
                                // toInt truncates the width toward zero.
                                params.width = fixWidth.toInt()
                                params.height = fixHeight
                                params.topMargin = DensityUtil.dp2px(41f)
                                dialog.image?.layoutParams = params
                            }
                            dialog.image?.setImageBitmap(soucebmp)
                        }

                        override fun onResourceReady(
                            soucebmp: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The layout update is posted rather than applied here. If image is
                            // null nothing is posted and the loaded bitmap goes unused.
                            image?.postDelayed({
                                updateImageLayout(soucebmp, this@ShareDialog)
                            }, 0)


                        }
                    })

            }
        }


        builder.setView(dialogView)

        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so only what the inflated layout draws shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Makes the window fill the screen in both directions.
        dialog?.let { it.window!!.setLayout(MATCH_PARENT, MATCH_PARENT) }
    }

    fun setMyBtnClickListener(listener: ShareListener) {
        this.listener = listener
    }
}
