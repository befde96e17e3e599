/*
 * Publishes media to shared storage and formats durations. insertMedia is the single write path.
 * Below Android Q it writes the public file directly and asks the media scanner to index it. From
 * Q on it inserts a pending MediaStore row, streams through the caller's write lambda, then clears
 * the pending flag. saveVideoToGallery and BitmapUtil.saveToGallery both go through it.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

/**
 * Videos in the gallery, and times shown by the player and the video grid.
 */
object MediaUtil {

    /** Copies the video at path into the gallery (Movies/<app name>). */
    fun saveVideoToGallery(ctx: Context, path: String): Boolean {
        val src = File(path)
        if (!src.isFile) return false
        // The folder is named after the app's label, for example Movies/<label>.
        val dir = "${Environment.DIRECTORY_MOVIES}/${ctx.applicationInfo.loadLabel(ctx.packageManager)}"
        // Falls back to mp4 when the source file has no extension.
        val name = "${System.currentTimeMillis()}.${src.extension.ifEmpty { "mp4" }}"
        return insertMedia(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir, name, "video/mp4") { out ->
            src.inputStream().use { it.copyTo(out) }
            // Returning true tells insertMedia the copy finished. A failed copy throws IOException
            // instead.
            true
        } != null
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    fun formatTime(seconds: Long): String {
        // 3725 s gives h 1, m 2 and s 5, shown as "1:02:05"; 65 s gives "01:05".
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        // Locale.US keeps the digits ASCII whatever the device language.
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** Length of a video in the grid, same form as formatTime. */
    fun formatDuration(seconds: Long): String = formatTime(seconds)

    /** What Glide loads as a video's cover: the video file itself (Glide takes a frame), null if gone. */
    fun getCoverPath(videoPath: String): Any? = File(videoPath).takeIf { it.isFile }

    /**
     * Writes a new public media file into relDir (e.g. "Pictures/App") through MediaStore, or as a
     * plain file below Q. Returns the file's path on the shared storage, or null when writing failed.
     */
    internal fun insertMedia(
        ctx: Context, collection: Uri, relDir: String, name: String, mime: String,
        write: (OutputStream) -> Boolean
    ): File? {
        // From Q on this file is never opened; it only serves as the path returned to callers.
        @Suppress("DEPRECATION")
        val file = File(Environment.getExternalStoragePublicDirectory(relDir), name)
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                file.parentFile?.mkdirs()
                // use closes the stream whether write returns or throws.
                if (!file.outputStream().use(write)) return null
                // The scan runs asynchronously, and its result isn't awaited.
                MediaScannerConnection.scanFile(ctx, arrayOf(file.absolutePath), arrayOf(mime), null)
                return file
            }
            val resolver = ctx.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, mime)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relDir)
                // IS_PENDING 1 hides the item from other apps until writing has finished.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val uri = resolver.insert(collection, values) ?: return null
            // A null stream or a write that returns false deletes the pending row, so no empty
            // item is left behind.
            if (resolver.openOutputStream(uri)?.use(write) != true) {
                resolver.delete(uri, null, null)
                return null
            }
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            // Clearing the pending flag publishes the item.
            resolver.update(uri, values, null, null)
            return file
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the caller.
            return null
        }
    }
}
