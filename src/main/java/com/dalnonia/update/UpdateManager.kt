/*
 * Wraps Play in-app updates. checkUpdate must run first, because it creates the shared manager and
 * caches the update info that startUpdateInApp reads. Priority 0–1 sends the user to the Play
 * Store listing, 2–3 starts a flexible update and 4–5 an immediate one, each only when Play allows
 * that type. Status and progress reach the caller through an install listener that is registered
 * just before the flow starts.
 */
package com.dalnonia.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

object UpdateManager {

    private var appUpdateManager: AppUpdateManager? = null
    private var appUpdateInfo: AppUpdateInfo? = null

    /**
     * 检查app更新类型
     *
     */
    fun checkUpdate(context: Context, callback: OnUpdateTypeCallback) {
        appUpdateManager = AppUpdateManagerFactory.create(context)
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener {
            appUpdateInfo = it
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                callback.onUpdate(it.updatePriority())
            }
        }
    }

    /**
     * In-App Updates
     */
    fun startUpdateInApp(activity: Activity, requestCode: Int, callback: OnDownloadCallback) {
        // Does nothing until checkUpdate's success listener has stored the info.
        if (appUpdateInfo == null) return

        var appUpdateOptions: AppUpdateOptions? = null
        // For example, priority 3 builds FLEXIBLE options, while priority 6 or more matches no
        // branch, so the options stay null and no flow starts.
        if (appUpdateInfo?.updatePriority() in 0..1) {
            startUpdateInPlayStore(activity)
        } else if (appUpdateInfo?.updatePriority() in 2..3) {
            if (appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true) {
                appUpdateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).setAllowAssetPackDeletion(true).build()
            }
        } else if (appUpdateInfo?.updatePriority() in 4..5) {
            if (appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) == true) {
                appUpdateOptions = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(true).build()
            }
        }
        appUpdateOptions?.let {
            appUpdateManager?.registerListener { installState ->
                // 通过这个判断安装状态
                callback.onDownloadState(installState.installStatus())

                // 下载进度
                if (installState.installStatus() == DownloadState.DOWNLOADING) {
                    // For example, 5,000,000 of 20,000,000 bytes gives 25.0, which is reported as
                    // 25, because toInt truncates fractions. A zero total makes the division NaN,
                    // which toInt turns into 0.
                    val progress =
                        installState.bytesDownloaded().toFloat() / installState.totalBytesToDownload().toFloat() * 100
                    callback.onProgress(progress.toInt())
                }

            }
            // The result comes back to the activity's result handler tagged with requestCode.
            appUpdateManager?.startUpdateFlowForResult(appUpdateInfo!!, activity, it, requestCode)
        }
    }

    /**
     * 打开PlayStore更新
     */
    fun startUpdateInPlayStore(context: Context) {
        // Any exception, such as no app being able to handle the intent, is only printed, so the
        // caller gets no signal.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=${context.packageName}")
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
