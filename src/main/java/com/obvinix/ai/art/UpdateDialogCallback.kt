/*
 * Handles UpdateDialog buttons for SettingsActivity: cancel only dismisses, while OK opens the
 * store through openStore and logs an Update event before dismissing.
 */
package com.obvinix.ai.art

import com.obvinix.ai.art.dialogs.UpdateDialog
import unnamed.Analytics

class UpdateDialogCallback(private val activity: SettingsActivity) : UpdateDialog.UpdateClickListener {

    override fun onCancel(dialog: UpdateDialog) {
        dialog.dismiss()
    }

    override fun onOk(dialog: UpdateDialog) {
        activity.openStore(activity)
        Analytics.logEvent(activity, "Update", "1")
        dialog.dismiss()
    }
}
