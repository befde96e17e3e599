/*
 * Queries MediaStore for images or videos and maps each row to a LocalFile. Both public methods
 * share one query that reads columns by position, so the column list and the index reads must stay
 * in step. Videos add duration as an eighth column.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.obvinix.ai.art.models.locationdata.LocalFile

/**
 * The device's photos and videos from MediaStore, newest first.
 */
object LocalFileLoader {

    fun loadPhotoFiles(ctx: Context): MutableList<LocalFile> =
        query(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false)

    fun loadVideoFiles(ctx: Context): MutableList<LocalFile> =
        query(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)

    @Suppress("DEPRECATION")
    private fun query(ctx: Context, uri: Uri, video: Boolean): MutableList<LocalFile> {
        // Index order: 0 id, 1 path, 2 name, 3 date added, 4 width, 5 height, 6 size, then 7
        // duration for videos.
        val columns = mutableListOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE
        )
        if (video) columns.add(MediaStore.Video.VideoColumns.DURATION)
        val files = mutableListOf<LocalFile>()
        // A null cursor yields an empty list.
        ctx.contentResolver.query(
            uri, columns.toTypedArray(), null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                files.add(LocalFile().apply {
                    videoId = c.getLong(0)
                    videoPath = c.getString(1)
                    videoName = c.getString(2)
                    // MediaStore's DATE_ADDED is in seconds since the epoch and is kept here as
                    // its decimal string.
                    createTime = c.getLong(3).toString()
                    width = c.getInt(4)
                    hieght = c.getInt(5)
                    fileSize = c.getLong(6)
                    isVideo = video
                    // MediaStore's video DURATION is in milliseconds.
                    if (video) duration = c.getLong(7)
                })
            }
        }
        return files
    }
}
