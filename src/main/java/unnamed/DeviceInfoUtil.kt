/*
 * Reads total RAM and total internal storage and formats each as a localized size string.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

/**
 * Device totals for the start-up analytics, as readable sizes ("7.63 GB").
 */
object DeviceInfoUtil {

    fun getRamInfo(ctx: Context): String {
        val info = ActivityManager.MemoryInfo()
        // If no ActivityManager is returned, info keeps its defaults and a total of 0 is
        // formatted.
        ctx.getSystemService(ActivityManager::class.java)?.getMemoryInfo(info)
        return Formatter.formatFileSize(ctx, info.totalMem)
    }

    /** Total size of the data partition, or null if it can't be read. */
    fun getStorageInfo(ctx: Context): String? = try {
        // This is the total size, not the free space. StatFs throws IllegalArgumentException for
        // an unusable path.
        Formatter.formatFileSize(ctx, StatFs(Environment.getDataDirectory().path).totalBytes)
    } catch (e: IllegalArgumentException) {
        null
    }
}
