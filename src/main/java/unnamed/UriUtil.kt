/*
 * Turns a picked content URI into a readable file path by trying three sources in order: the URI's
 * own path for file: URIs, then the media store's DATA column when that file can be read, and last
 * a copy streamed into the app's cache directory. Each fallback runs only when the earlier source
 * gives nothing usable.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.IOException

/**
 * File paths for picked content.
 */
object UriUtil {

    /**
     * The file behind uri: its own path for file: URIs, the media store's path when readable, else a
     * copy in the app's cache. Null if the content can't be read.
     */
    fun getPath(uri: Uri, resolver: ContentResolver): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // Any exception from the query becomes null, so the copy below is tried instead of the
        // call failing.
        val data = try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
        if (data != null && File(data).canRead()) return data
        // The MIME subtype becomes the suffix, so image/jpeg gives ".jpeg"; an unknown type gives
        // no suffix at all.
        val ext = resolver.getType(uri)?.substringAfter('/')?.let { ".$it" } ?: ""
        val copy = File(Utils.getApp().cacheDir, "pick_${System.currentTimeMillis()}$ext")
        return try {
            // A provider that hands back no stream makes the whole call return null.
            val input = resolver.openInputStream(uri) ?: return null
            input.use { src -> copy.outputStream().use { src.copyTo(it) } }
            copy.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
