/*
 * Reads the screen width in pixels from the system resources' display metrics rather than from any
 * activity window.
 */
package unnamed

import android.content.res.Resources

/**
 * Display size in pixels.
 */
object ScreenUtil {

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
