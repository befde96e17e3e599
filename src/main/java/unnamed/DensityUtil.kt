/*
 * Converts dp with the system display density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 27.5 + 0.5, which is 28 px.
 */
package unnamed

import android.content.res.Resources

/**
 * dp to pixels on this device's display.
 */
object DensityUtil {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
