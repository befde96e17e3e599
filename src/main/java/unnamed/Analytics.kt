/*
 * Sends app events to Firebase and AppsFlyer from one object shared by the whole app. Each public
 * call checks on its own whether the target can take events. Firebase needs a non-null context and
 * an initialised FirebaseApp, and AppsFlyer needs a non-null context and its LVL class. Anything
 * refused is written to Logcat instead. init takes an Activity, fetches the install referrer and
 * sends app_open, and counted events keep their totals in SpHelper.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.dalnonia.firebase.analytics.FirebaseEvent
import com.dalnonia.firebase.attribution.OnReferrerCallback
import com.dalnonia.firebase.attribution.Referrer
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: Firebase events through FirebaseEvent (with the VIP state as user type) and
 * AppsFlyer in-app events. Without an initialised FirebaseApp the Firebase part only goes to Logcat.
 */
object Analytics {
    private const val TAG = "Analytics"

    /**
     * Read on every event, so a user who becomes VIP is tagged vip from the next event on.
     */
    private fun userType() = if (VipStore.isVip()) "vip" else "free"

    /** AppsFlyer's events need its LVL module (com.appsflyer:lvl); without it they only go to Logcat. */
    private val appsFlyerEvents by lazy {
        // Checked once per process by class lookup, and lazy caches the result.
        runCatching { Class.forName("com.appsflyer.lvl.AppsFlyerLVL") }.isSuccess
    }

    /** Runs block when Firebase can take events, else writes line to Logcat. */
    private inline fun toFirebase(ctx: Context?, line: String, block: (Context) -> Unit) {
        // getApps is empty until Firebase has been initialised, so no event is handed to an unset
        // FirebaseApp.
        if (ctx != null && FirebaseApp.getApps(ctx).isNotEmpty()) block(ctx) else Log.d(TAG, line)
    }

    fun logEvent(ctx: Context?, event: String, value: String?) {
        // A null value is sent as an empty string, while the Logcat line shows it as null.
        toFirebase(ctx, "$event: $value") { FirebaseEvent.event(it, event, value ?: "", userType()) }
    }

    /** Counted events: each carries how many times it was logged on this install. */
    fun logCount(ctx: Context?, event: String, value: String?) {
        val key = "count_$event"
        // Reads the stored total, adds one and writes it back; e.g. a stored 2 makes this event
        // carry count 3. With no SpHelper instance, every call carries 1 and nothing is stored.
        val count = (SpHelper.getInstance()?.getInt(key, 0) ?: 0) + 1
        SpHelper.getInstance()?.putInt(key, count)
        toFirebase(ctx, "$event: $value #$count") {
            FirebaseEvent.event(it, event, Bundle().apply {
                putString("item_name", value ?: "")
                putInt("count", count)
            }, userType())
        }
    }

    /** Conversion events go to Firebase and AppsFlyer. */
    fun logKeyEvent(ctx: Context?, event: String, value: String?) {
        // Firebase is called first, then AppsFlyer, and each side falls back to Logcat on its own.
        logEvent(ctx, event, value)
        logAfEvent(ctx, event, value)
    }

    fun logAfEvent(ctx: Context?, event: String, value: String?) {
        // The value goes under AppsFlyer's CONTENT parameter, with null sent as an empty string.
        appsFlyer(ctx, event, mapOf(AFInAppEventParameterName.CONTENT to (value ?: "")))
    }

    fun logPurchase(ctx: Context?, goodsId: String?, price: String?, currency: String?) {
        toFirebase(ctx, "purchase: $goodsId $price $currency") {
            FirebaseEvent.purchase(it, goodsId, price, currency)
        }
        // The price goes under REVENUE as the string given; it is not parsed into a number here.
        appsFlyer(ctx, AFInAppEventType.PURCHASE, mapOf(
            AFInAppEventParameterName.CONTENT_ID to (goodsId ?: ""),
            AFInAppEventParameterName.REVENUE to (price ?: ""),
            AFInAppEventParameterName.CURRENCY to (currency ?: "")
        ))
    }

    /** A subscription purchase started (the store's billing flow opened). */
    fun logSubscribe(ctx: Context?, planId: String, price: String?, currency: String?) {
        toFirebase(ctx, "subscribe: $planId $price $currency") {
            FirebaseEvent.addCart(it, planId, price, currency)
        }
        appsFlyer(ctx, AFInAppEventType.INITIATED_CHECKOUT, mapOf(
            AFInAppEventParameterName.CONTENT_ID to planId,
            AFInAppEventParameterName.REVENUE to (price ?: ""),
            AFInAppEventParameterName.CURRENCY to (currency ?: "")
        ))
    }

    fun setUserId(ctx: Context?, id: String) {
        // Set even when ctx is null or Firebase is not ready, since this call needs no context.
        AppsFlyerLib.getInstance().setCustomerUserId(id)
        toFirebase(ctx, "user id: $id") {
            FirebaseAnalytics.getInstance(it).setUserId(id)
            FirebaseEvent.login(it, id)
        }
    }

    /** Reads the install referrer from Play, then opens the Firebase session with it (app_open). */
    fun init(activity: Activity) {
        // Only the application context is kept, so the asynchronous referrer callback does not
        // hold on to the Activity.
        val app = activity.applicationContext
        fetchReferrer(app, object : OnReferrerCallback {
            override fun onSuccess(referrer: Referrer) = open(app, referrer)
            override fun onFailure(message: String) {
                Log.d(TAG, "install referrer: $message")
                // app_open is sent on failure too, with a null referrer.
                open(app, null)
            }
        })
    }

    /** Firebase and AppsFlyer batch and upload by themselves: nothing is held back here. */
    fun flush(ctx: Context?) {
    }

    private fun open(app: Context, referrer: Referrer?) {
        toFirebase(app, "app_open: ${referrer?.url}") { FirebaseEvent.open(it, referrer, false) }
    }

    private fun appsFlyer(ctx: Context?, event: String, values: Map<String, Any>) {
        // A null context drops the event without writing a Logcat line.
        ctx ?: return
        if (appsFlyerEvents) AppsFlyerLib.getInstance().logEvent(ctx.applicationContext, event, values)
        else Log.d(TAG, "AppsFlyer $event: $values")
    }

    private fun fetchReferrer(context: Context, callback: OnReferrerCallback) {
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    client.endConnection()
                    // Any response other than OK ends the connection and reports the response code
                    // in the failure message.
                    return callback.onFailure("response $responseCode")
                }
                val referrer = try {
                    val details = client.installReferrer
                    val url = details.installReferrer
                    // Prefixing ? makes the referrer string parse as a query. For example,
                    // "utm_source=a&utm_medium=b" yields utm_source a and utm_medium b, and absent
                    // keys come back null.
                    val query = Uri.parse("?$url")
                    Referrer(
                        url,
                        query.getQueryParameter("utm_source"),
                        query.getQueryParameter("utm_medium"),
                        query.getQueryParameter("utm_term"),
                        query.getQueryParameter("utm_content"),
                        query.getQueryParameter("utm_campaign"),
                        query.getQueryParameter("anid"),
                        details.referrerClickTimestampSeconds,
                        details.installBeginTimestampSeconds,
                        details.googlePlayInstantParam
                    )
                } catch (e: Exception) {
                    // Any failure while reading the details becomes a null referrer, which leads
                    // to the "no referrer" failure below.
                    null
                }
                // The connection ends before either callback runs, on both the success and the
                // failure path.
                client.endConnection()
                if (referrer != null) callback.onSuccess(referrer) else callback.onFailure("no referrer")
            }

            // Ignored: a disconnect calls neither callback.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }
}
