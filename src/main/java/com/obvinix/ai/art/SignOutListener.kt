package com.obvinix.ai.art

import android.content.Intent
import com.dalnonia.login.googlelogin.OnCompleteListener
import unnamed.Analytics
import unnamed.AppPrefs

class SignOutListener(private val activity: SettingsActivity) : OnCompleteListener {

    override fun onComplete() {
        Analytics.logEvent(activity, "Sign_out", "1")
        // User data is cleared before MainActivity starts. SettingsActivity is not finished here,
        // so it stays on the back stack.
        AppPrefs.clearUserData(activity)
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
    }
}
