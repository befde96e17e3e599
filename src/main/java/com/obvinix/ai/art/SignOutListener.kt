package com.obvinix.ai.art

import android.content.Intent
import com.dalnonia.login.googlelogin.OnCompleteListener
import unnamed.Analytics
import unnamed.AppPrefs

class SignOutListener(private val activity: SettingsActivity) : OnCompleteListener {

    override fun onComplete() {
        Analytics.logEvent(activity, "Sign_out", "1")
        // User data is cleared before MainActivity starts in a fresh task, so neither settings nor
        // the old screens stay to go back to.
        AppPrefs.clearUserData(activity)
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
