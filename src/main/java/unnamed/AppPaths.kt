/*
 * Finds the app's log folder. It prefers app-specific external storage and falls back to internal
 * files when that is unavailable.
 */
package unnamed

import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Where the app keeps the files that feedback uploads: the log written by LogRecorder and crash.txt.
 */
object AppPaths {

    /** `<external files dir, else files dir>/log/`, created on first use, with a trailing separator. */
    fun logDir(): String {
        val app = Utils.getApp()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "log")
        dir.mkdirs()
        // The trailing separator lets callers append a file name directly.
        return dir.absolutePath + File.separator
    }
}
