/*
 * Builds share intents for a file or for text. Files go out as FileProvider content URIs with read
 * permission granted to the receiving app.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * ACTION_SEND intents for sharing a result or the app.
 */
object ShareUtil {
    /**
     * Must match a provider authority declared in the manifest, or getUriForFile throws.
     */
    private const val AUTHORITY = "com.obvinix.ai.art.fileprovider"

    /** type 0 image, 1 video: the file at path through the app's FileProvider. */
    fun buildShareIntent(path: String, ctx: Context, type: Int): Intent =
        Intent(Intent.ACTION_SEND).apply {
            // Any type other than 1 is shared as an image.
            this.type = if (type == 1) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, AUTHORITY, File(path)))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

    /** type 2 shares text (empty text: the app's store page); 0 and 1 share the file at text. */
    fun createIntent(text: String, ctx: Context, type: Int): Intent {
        // Every type except 2 is treated as a file share, with text used as the path.
        if (type != 2) return buildShareIntent(text, ctx, type)
        return Intent(Intent.ACTION_SEND).apply {
            this.type = "text/plain"
            // An empty text is replaced by the Play Store link built from this app's package name.
            putExtra(Intent.EXTRA_TEXT, text.ifEmpty {
                "https://play.google.com/store/apps/details?id=${ctx.packageName}"
            })
        }
    }
}
