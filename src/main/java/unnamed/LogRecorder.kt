/*
 * Appends one timestamped line per record call to a file in the app's log folder.
 */
package unnamed

import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's own log: one timestamped line per record in AppPaths.logDir()/app_log.txt, the file that
 * feedback attaches (FeedbackCache.getLog()).
 */
object LogRecorder {
    /**
     * SimpleDateFormat isn't thread-safe. record is synchronized, which keeps uses of it one at a
     * time.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun logFile(): File = File(AppPaths.logDir(), "app_log.txt")

    @Synchronized
    fun record(message: String?) {
        try {
            // A null message is written as the word null.
            logFile().appendText("${format.format(Date())} $message\n")
        } catch (e: IOException) {
            Log.w("LogRecorder", "log not written: $message", e)
        }
    }
}
