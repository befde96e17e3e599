package com.dalnonia.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.l5
import unnamed.m5
import unnamed.n5
import unnamed.o5

object UpdateManager {

    private var appUpdateManager: m5? = null
    private var appUpdateInfo: l5? = null

    /**
     * 检查app更新类型
     *
     */
    fun checkUpdate(context: Context, callback: OnUpdateTypeCallback) {
        appUpdateManager = n5.a(context)
        val appUpdateInfoTask = appUpdateManager?.b()
        appUpdateInfoTask?.f {
            appUpdateInfo = it
            if (it.c() == 2) {
                callback.onUpdate(it.d())
            }
        }
    }

    /**
     * In-App Updates
     */
    fun startUpdateInApp(activity: Activity, requestCode: Int, callback: OnDownloadCallback) {
        if (appUpdateInfo == null) return

        var appUpdateOptions: o5? = null
        if (appUpdateInfo?.c() in 0..1) {
            startUpdateInPlayStore(activity)
        } else if (appUpdateInfo?.c() in 2..3) {
            if (appUpdateInfo?.a(0) == true) {
                appUpdateOptions = o5.d(0).b(true).a()
            }
        } else if (appUpdateInfo?.c() in 4..5) {
            if (appUpdateInfo?.a(1) == true) {
                appUpdateOptions = o5.d(1).b(true).a()
            }
        }
        appUpdateOptions?.let {
            appUpdateManager?.c { installState ->
                // 通过这个判断安装状态
                callback.onDownloadState(installState.c())

                // 下载进度
                if (installState.c() == DownloadState.DOWNLOADING) {
                    val progress =
                        installState.a().toFloat() / installState.e().toFloat() * 100
                    callback.onProgress(progress.toInt())
                }

            }
            appUpdateManager?.a(appUpdateInfo!!, activity, it, requestCode)
        }
    }

    /**
     * 打开PlayStore更新
     */
    fun startUpdateInPlayStore(context: Context) {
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
