/*
 * Resolves a colour resource to an ARGB int and needs Utils to hold the Application first. A
 * colour state list resolves to its default colour.
 */
package unnamed

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * Colour resources of the app, themed by the application context.
 */
object ColorHelper {

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)
}
