/*
 * Installs an uncaught-exception handler that logs crashes, once per process, and later hands the
 * running Application to utilcode. The handler writes crash.txt first and then calls the handler
 * that was set before it.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Early process set-up, called from the Application's attachBaseContext: the crash handler that
 * writes crash.txt into AppPaths.logDir(), and utilcode's Utils.init.
 */
class InitHelper private constructor() {
    /**
     * Prevents wrapping the handler twice when init is called again. It isn't synchronized, so
     * calls to init belong on one thread.
     */
    private var crashHandlerSet = false

    fun init() {
        if (!crashHandlerSet) {
            crashHandlerSet = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                writeCrash(thread, error)
                // Passing the error on keeps whatever the previous handler did with it.
                previous?.uncaughtException(thread, error)
            }
        }
        // attachBaseContext runs before the Application is registered with the process, so
        // utilcode is given it once the main thread has finished starting the app.
        Handler(Looper.getMainLooper()).post {
            // ActivityThread.currentApplication is a hidden platform method reached by reflection.
            // A null result skips Utils.init.
            val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application?
            app?.let { Utils.init(it) }
        }
    }

    private fun writeCrash(thread: Thread, error: Throwable) {
        try {
            // Captures the full stack trace, including causes.
            val trace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            // Appends, so each crash adds its own block headed by the time and the thread name.
            File(AppPaths.logDir(), "crash.txt").appendText("$time thread ${thread.name}\n$trace\n")
        } catch (ignored: Throwable) {
            // Nothing more can be done while the process is going down.
        }
    }

    companion object {
        /**
         * Created eagerly when the class loads, so every caller shares one flag.
         */
        private val instance = InitHelper()

        fun getInstance(): InitHelper = instance
    }
}
