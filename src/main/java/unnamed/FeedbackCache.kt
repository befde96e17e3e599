package unnamed

/**
 * What feedback sends along with the user's text.
 */
object FeedbackCache {

    /** Path of the app log written by LogRecorder, or null while nothing has been recorded. */
    fun getLog(): String? = LogRecorder.logFile().takeIf { it.isFile }?.absolutePath
}
