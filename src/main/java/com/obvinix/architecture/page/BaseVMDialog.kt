/*
 * Dialog fragment base that builds an AlertDialog around a ViewBinding root and makes it
 * non-cancelable. It stretches the dialog window to full screen with a transparent background.
 * initView runs after the binding is inflated and before its root is handed to the builder.
 */
package com.obvinix.architecture.page

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding
import unnamed.BindingInflater

abstract class BaseVMDialog<VB : ViewBinding> : AppCompatDialogFragment() {
    lateinit var binding: VB
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /*view*/
        val builder = AlertDialog.Builder(requireActivity())
        binding = BindingInflater.inflate(this, layoutInflater)
        initView()
        builder.setView(binding.root)
        // With isCancelable false, neither back presses nor outside touches dismiss the dialog, so
        // it closes only from code.
        isCancelable = false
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
        val window = dialog?.window
        // Set in onStart, once the dialog window exists, so the full-screen size applies to the
        // shown dialog.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    abstract fun initView()

}
