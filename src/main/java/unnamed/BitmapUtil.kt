/*
 * Decodes, scales and writes bitmaps at quality 100, either to a given path or into the shared
 * gallery. save and saveToFile are one implementation. saveToGallery picks the extension and MIME
 * type from the compress format and writes through MediaUtil.insertMedia.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Reading, scaling and writing bitmaps, to app files or to the gallery.
 */
object BitmapUtil {

    /** Null when path is null or holds no decodable image. */
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    /**
     * Passing true turns on filtering for smoother scaled output.
     */
    fun scale(bmp: Bitmap, w: Int, h: Int): Bitmap = Bitmap.createScaledBitmap(bmp, w, h, true)

    /** Writes bmp to path at full quality, creating the folders; false if nothing was written. */
    fun save(bmp: Bitmap?, path: String?, format: Bitmap.CompressFormat): Boolean {
        if (bmp == null || path == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            // The result is compress()'s own success flag. use closes the stream even when
            // compress fails or throws.
            FileOutputStream(file).use { bmp.compress(format, 100, it) }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Behaves exactly like save; both names reach the same code.
     */
    fun saveToFile(bmp: Bitmap?, path: String?, format: Bitmap.CompressFormat): Boolean =
        save(bmp, path, format)

    /** Adds bmp to the gallery under Pictures/dirName; the saved file, or null. */
    fun saveToGallery(bmp: Bitmap?, dirName: String, format: Bitmap.CompressFormat): File? {
        bmp ?: return null
        // Formats other than PNG and JPEG, such as the WEBP variants, get the webp extension.
        val ext = when (format) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.JPEG -> "jpg"
            else -> "webp"
        }
        val mime = if (ext == "jpg") "image/jpeg" else "image/$ext"
        // The file is named after the current epoch millis plus the extension, inside
        // Pictures/dirName.
        return MediaUtil.insertMedia(
            Utils.getApp(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "${Environment.DIRECTORY_PICTURES}/$dirName", "${System.currentTimeMillis()}.$ext", mime
        ) { bmp.compress(format, 100, it) }
    }
}
