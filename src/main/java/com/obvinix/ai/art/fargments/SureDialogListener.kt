/*
 * Dismisses the given TitleShowSureDialog on either confirm or cancel, taking no other action.
 */
package com.obvinix.ai.art.fargments

import com.obvinix.ai.art.dialogs.TitleShowSureDialog

class SureDialogListener(val sureDialog: TitleShowSureDialog) : TitleShowSureDialog.SureListener {
    override fun onConfirm() {
        sureDialog.dismiss()
    }

    override fun onCancel() {
        sureDialog.dismiss()
    }
}
