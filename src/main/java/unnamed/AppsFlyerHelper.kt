/*
 * Reads this install's AppsFlyer id and turns any failure from the SDK into null.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib

/**
 * The AppsFlyer id of this install, sent with purchases.
 */
object AppsFlyerHelper {

    fun getAppsflyerId(context: Context): String? = try {
        AppsFlyerLib.getInstance().getAppsFlyerUID(context)
    } catch (e: Throwable) {
        Log.w("AppsFlyerHelper", "no AppsFlyer id", e)
        null
    }
}
