/*
 * Small string helpers that tell network URLs from local paths and pull a file suffix from either.
 */
package unnamed

import android.webkit.URLUtil

/**
 * Telling remote results from local files.
 */
object UrlUtil {

    fun isUrl(s: String?): Boolean = URLUtil.isNetworkUrl(s)

    /** The file suffix of a URL or path with its dot (".mp4"), query and fragment left out; "" if none. */
    fun getFileSuffix(url: String): String {
        val name = url.substringBefore('#').substringBefore('?').substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot) else ""
    }
}
