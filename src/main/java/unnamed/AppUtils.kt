/*
 * Reduces the active network to a small integer code and cuts a timestamp back to the start of its
 * day. getNetworkType checks transports first and asks TelephonyManager only for cellular.
 * getDayStart works in the device's default time zone.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import java.util.Calendar

/**
 * Network type and day boundaries for the start-up analytics and the daily paywall.
 */
object AppUtils {

    /**
     * 0 none, 1 Wi-Fi (or Ethernet), 2 2G, 3 3G, 4 4G, 5 5G; -1 for a mobile network whose
     * generation can't be read (API 30+ needs READ_PHONE_STATE for it).
     */
    fun getNetworkType(ctx: Context): Int {
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return 0
        // No active network, or no capabilities for it, counts as 0, the same as no connection.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 1
        // Any transport other than Wi-Fi, Ethernet or cellular also reports 0.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 0
        // Without permission the read throws SecurityException. That case, like a missing
        // TelephonyManager, becomes null and falls through to -1.
        val type = try {
            ctx.getSystemService(TelephonyManager::class.java)?.dataNetworkType
        } catch (e: SecurityException) {
            null
        }
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 3
            // IWLAN, cellular service carried over Wi-Fi, is counted as 4G here.
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> -1
        }
    }

    /** Local midnight at the start of the day that holds millis. */
    fun getDayStart(millis: Long): Long = Calendar.getInstance().apply {
        // A time of 15:42:10.250 on some day becomes 00:00:00.000 of that same local day.
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
