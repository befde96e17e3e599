/*
 * Prepares multidex and shared helpers at startup, starts billing setup in the background, records
 * an app-open event and exposes the application through a static accessor.
 */
package com.obvinix.ai.art

import android.content.Context
import androidx.multidex.MultiDex
import com.obvinix.architecture.VMApplication
import com.dalnonia.gpay.BillFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.InitHelper
import unnamed.SpHelper

class ObviNixAIArtAPP : VMApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base.applicationContext)
        InitHelper.getInstance().init()
    }

    override fun onCreate() {
        super.onCreate()
        // This is set before the other steps; getInstance throws if it is called before this line
        // runs, because instance is lateinit.
        instance = this
        SpHelper.getInstance()?.init(this)

        // Billing setup runs on the IO dispatcher in its own scope, so onCreate returns without
        // waiting for it.
        CoroutineScope(SupervisorJob()).launch(Dispatchers.IO) {
            BillFactory.init(this@ObviNixAIArtAPP)
        }

        Analytics.logEvent(this, "AllFunction_Open", "1")

    }


    companion object {
        private lateinit var instance: ObviNixAIArtAPP

        fun getInstance(): ObviNixAIArtAPP {
            return instance
        }
    }


}
