/*
 * Shows a full-screen waiting dialog with an animated WebP loader, a status text and a back button
 * that reports to a LoadingListener. onCreateDialog keeps references to the views. Because of
 * this, updateWaitText, showCreatingText and setMessage change the text only after the dialog has
 * been created; before that, waitText is null and they do nothing. onStart fills the screen and
 * adds a key handler that sends the back key to the same listener.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.obvinix.ai.art.R

class LoadingProDialog : AppCompatDialogFragment()
{
    /**
     * Filled in onCreateDialog and used only as the target Glide loads the animation into.
     */
    private var animationView: ImageView? = null

    private var waitText: TextView? = null
    private var backBtn: ImageView? = null
    private var listener: LoadingListener? = null
    interface LoadingListener
    {
        fun onBack()
    }
    fun setMyBtnClickListener(listener: LoadingListener?)
    {
        this.listener = listener
    }

    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.dialog_pro, null)
        animationView = view?.findViewById(R.id.loadin_annimatebg)
        waitText = view?.findViewById(R.id.canecl_dia_text)
        backBtn = view?.findViewById(R.id.back_btn)
        backBtn?.setOnClickListener {
            listener?.onBack()

        }
        val transformation = CenterInside()
        // Glide needs an attached context, so no image is loaded without one.
        if (context != null) {
            animationView?.let {
                // The same transformation is applied to static frames and to the animated WebP
                Glide.with(this).load(R.mipmap.loading_annimation)
                    .optionalTransform(transformation)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                    .into(it)
            }
        }
        builder.setView(view)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // On the first back key-down, this calls onBack and returns false, so the event is not
            // consumed and the dialog's default back handling still runs. Every other key event
            // returns true and is swallowed, including back repeats and the back key-up.
            it.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && event.action==KeyEvent.ACTION_DOWN)
                {
                    listener?.onBack()
                    false
                }
                else true
            }
        }


    }

    @SuppressLint("SetTextI18n")
    fun updateWaitText(time:Int,queue:Int)
    {
        // Builds two lines: too_hot_text2 formatted with time, then wait2 formatted with queue.
        // For example, a time of 30 and a queue of 5 fill the first and second lines' placeholders
        // with 30 and 5.
        waitText?.text=context?.getString(R.string.too_hot_text2)?.let {
            String.format(
                it,
                time
            )
        } + "\n" + context?.getString(R.string.wait2)?.let { String.format(
            it, queue
        ) }
    }
    fun showCreatingText()
    {
        // Replaces the whole text, including both lines set by updateWaitText.
        waitText?.text=context?.getString(R.string.craet_text)
    }
    fun setMessage(message:String)
    {
        // Overwrites any earlier text, so the last call among the three text setters decides what
        // is shown.
        waitText?.text=message
    }
}
