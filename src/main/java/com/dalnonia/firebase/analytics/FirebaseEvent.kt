/*
 * Logs Firebase Analytics events that each carry a shared set of attribution fields. open stores
 * the test flag, rebuilds the shared map from the referrer and the device locale, then logs
 * app_open. The other methods build a Bundle and pass it to the Bundle-taking event, which copies
 * the map into the Bundle on a background coroutine. Events logged before open carry no shared
 * fields, and nothing is logged while isTest is set.
 */
package com.dalnonia.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalnonia.firebase.attribution.Referrer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FirebaseEvent {
    /**
     * Written only in open and read only in event, each time under a lock on this map.
     */
    private val commonMap = mutableMapOf<String, String>()
    private var isTest = false

    fun open(context: Context, referrer: Referrer?, isTest: Boolean) {
        this.isTest = isTest
        // Locked, so events being logged on other threads never see the map half filled.
        synchronized(commonMap) {
            commonMap.clear()
            // A null or empty source falls back to "google-play", and medium falls back to
            // "organic" the same way; term, content and campaign only turn null into "".
            commonMap["source"] =
                referrer?.takeIf { !it.source.isNullOrEmpty() }?.source ?: "google-play"
            commonMap["medium"] = referrer?.takeIf { !it.medium.isNullOrEmpty() }?.medium ?: "organic"
            commonMap["term"] = referrer?.term ?: ""
            commonMap["content"] = referrer?.content ?: ""
            commonMap["campaign"] = referrer?.campaign ?: ""
            // Device country as of this call, which can be an empty string when the locale has no
            // country.
            commonMap["location"] = Locale.getDefault().country
        }

        event(context, "app_open", Bundle())
    }

    fun login(context: Context, userId: String) {
        event(
            context,
            "login",
            Bundle().apply {
                putString("item_id", userId)
            }
        )
    }

    fun purchase(context: Context, itemId: String?, price: String?, currency: String?) {
        event(
            context,
            "purchase",
            Bundle().apply {
                putString("currency", currency ?: "")
                // A null price becomes 0.0, but a non-numeric string such as "abc" throws
                // NumberFormatException on the caller's thread before anything is logged.
                putDouble("price", price?.toDouble() ?: 0.0)
                putString("item_id", itemId ?: "")
            }
        )
    }

    fun share(context: Context) {
        event(
            context, "share", Bundle().apply {
                putString("content_type", "image")
            }
        )
    }

    fun addCart(context: Context, itemId: String?, price: String?, currency: String?) {
        event(
            context,
            "add_to_cart",
            Bundle().apply {
                putString("currency", currency ?: "")
                putDouble("price", price?.toDouble() ?: 0.0)
                putString("item_id", itemId ?: "")
            }
        )
    }

    fun removeCart(context: Context, itemId: String?, price: String?, currency: String?) {
        event(
            context,
            "remove_from_cart",
            Bundle().apply {
                putString("currency", currency ?: "")
                putDouble("price", price?.toDouble() ?: 0.0)
                putString("item_id", itemId ?: "")
            }
        )
    }

    /**
     * @param event 事件名称
     * @param value 值
     * @param userType 用户类型
     */
    fun event(context: Context?, event: String, value: String, userType: String) {
        event(context, event, Bundle().apply {
            putString("item_name", value)
        }, userType)
    }

    fun eventCustom(
        context: Context?,
        event: String,
        value: String, userType: String,
        subsource: String?
    ) {
        event(context, event, Bundle().apply {
            putString("item_name", value)
            // A null subsource is still put, so the key is present with a null value.
            putString("subsource", subsource)
        }, userType)
    }

    /**
     * @param event 事件名称
     * @param values 值
     */
    fun event(context: Context?, event: String, values: Bundle, userType: String? = null) {
        // Each call starts its own coroutine and returns at once, so two quick calls may reach
        // Firebase in either order.
        CoroutineScope(Dispatchers.Default).launch {
            // Checked when the coroutine runs, so isTest is the value at that moment, not at the
            // time of the call.
            if (event.isEmpty() || context == null || isTest) return@launch
            val bundle = Bundle()
            bundle.putAll(values)
            // The shared fields are copied after values, so a caller key such as "source" is
            // overwritten; userType is put last and wins over both.
            synchronized(commonMap) {
                commonMap.forEach { (k, v) ->
                    bundle.putString(k, v)
                }
            }
            userType?.let {
                bundle.putString("userType", it)
            }
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
        }
    }
}
