/*
 * Wraps one blocking advertising-id lookup and turns every failure into a null id.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The Google advertising id, sent with purchases.
 */
object AdIdHelper {

    class Info(val advertisingId: String?)

    /** Blocking (asks Play services): call off the main thread. Without Play services the id is null. */
    fun getInfo(context: Context): Info = Info(
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            // Failures never propagate: callers always get an Info and only need to check its id.
            null
        }
    )
}
