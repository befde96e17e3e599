// Stand-in for Google Play's billing service behind com.android.billingclient.api.BillingClient (billing 7.1.1;
// the real client is on the class path but never connects without the Play Store). It answers unpaid: it knows
// every product asked for, priced from its own plans below; it has no purchases, and a launched purchase ends
// as cancelled, unless a test's own call to setPurchase says the user pays for that product.
// Billing 7.1.1 exposes the contents of its params objects only through the accessors zza()/zzb()/zzh() used here.
package standin.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * All clients share the static paying set, owned list and order counter, so purchases last until
 * reset. A launched flow moves its product from paying to owned, unacknowledged, and posts the
 * outcome to the main looper; acknowledgePurchase finds it by purchase token. Each supported call
 * first checks connected, which only startConnection sets.
 */
class BillingStandIn private constructor(
    private val packageName: String,
    private val listener: PurchasesUpdatedListener
) : BillingClient() {
    private var connected = false

    /** A base plan of every subscription product: its billing period (ISO 8601) and price. */
    private class Plan(val basePlanId: String, val billingPeriod: String, val priceMicros: Long)

    private class Owned(val productType: String, val json: JSONObject)

    companion object {
        /** The base plans of every subscription product, priced in USD. */
        private val plans = listOf(Plan("0717-week", "P1W", 4_990_000L), Plan("0717-year", "P1Y", 39_990_000L))

        private val paying = HashSet<String>()
        private val owned = ArrayList<Owned>()
        private var orders = 0

        /** What the app calls instead of BillingClient.newBuilder(context).setListener(listener)...build(). */
        @JvmStatic
        fun newClient(context: Context, listener: PurchasesUpdatedListener): BillingClient =
            BillingStandIn(context.packageName, listener)

        /**
         * Test hook, the only way to a purchase: the user pays for [productId] when its purchase is launched.
         * With [alreadyOwned] the user already owns it (acknowledged), as after an earlier purchase.
         */
        @JvmStatic
        @JvmOverloads
        fun setPurchase(productId: String, productType: String = ProductType.SUBS, alreadyOwned: Boolean = false) =
            synchronized(owned) {
                if (alreadyOwned) owned.add(Owned(productType, purchaseJson("", productId, productType, true)))
                else paying.add(productId)
            }

        /** Back to unpaid: no purchases, nothing to pay for. */
        @JvmStatic
        fun reset() = synchronized(owned) {
            paying.clear()
            owned.clear()
        }

        private fun purchaseJson(packageName: String, productId: String, productType: String, acknowledged: Boolean) =
            JSONObject()
                .put("orderId", "GPA.STANDIN-" + ++orders)
                .put("packageName", packageName)
                .put("productIds", JSONArray().put(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", "standin-" + UUID.randomUUID())
                .put("quantity", 1)
                .put("acknowledged", acknowledged)
                .put("autoRenewing", productType == ProductType.SUBS)

        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

        private fun productDetails(productId: String, productType: String): ProductDetails {
            val json = JSONObject().put("productId", productId).put("type", productType)
                .put("title", productId).put("name", productId).put("description", "")
            fun price(micros: Long) = JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                .put("formattedPrice", String.format(java.util.Locale.US, "%.2f USD", micros / 1e6))
            if (productType == ProductType.SUBS) {
                val offers = JSONArray()
                plans.forEach {
                    val phase = price(it.priceMicros).put("billingPeriod", it.billingPeriod).put("recurrenceMode", 1)
                    offers.put(JSONObject().put("basePlanId", it.basePlanId).put("offerIdToken", "$productId:${it.basePlanId}")
                        .put("pricingPhases", JSONArray().put(phase)).put("offerTags", JSONArray()))
                }
                json.put("subscriptionOfferDetails", offers)
            }
            // ProductDetails has no public constructor; the billing library builds it from this JSON, as here.
            return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }.newInstance(json.toString())
        }
    }

    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        // Answers OK at once on the calling thread; Play's client answers later, once bound to the
        // Play Store, and can fail.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    override fun endConnection() {
        connected = false
    }

    override fun isReady() = connected

    override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!connected) return listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        // Every product gets details, even an unknown id, which Play's client leaves out; the
        // listener runs on the calling thread.
        val list = params.zza().map { product -> product as QueryProductDetailsParams.Product }
            .map { productDetails(it.zza(), it.zzb()) }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), list)
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!connected) return listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        val list = synchronized(owned) {
            owned.filter { it.productType == params.zza() }.map { Purchase(it.json.toString(), "") }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list)
    }

    /** Stands in for Play's purchase screen: the user pays only for a product set by setPurchase, else cancels. */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return result(BillingResponseCode.SERVICE_DISCONNECTED)
        // Only the first product's details count; other products and any offer token chosen are
        // ignored.
        val details = (params.zzh().first() as BillingFlowParams.ProductDetailsParams).zza()
        val purchase = synchronized(owned) {
            if (!paying.remove(details.productId)) null
            else Owned(details.productType, purchaseJson(packageName, details.productId, details.productType, false))
                .also { owned.add(it) }.let { Purchase(it.json.toString(), "") }
        }
        Handler(Looper.getMainLooper()).post {
            if (purchase == null) listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            else listener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
        }
        return result(BillingResponseCode.OK)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!connected) return listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED))
        val purchase = synchronized(owned) { owned.firstOrNull { it.json.getString("purchaseToken") == params.purchaseToken } }
        purchase?.json?.put("acknowledged", true)
        listener.onAcknowledgePurchaseResponse(result(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    // Not used by the app.
    private fun unsupported(): Nothing = throw UnsupportedOperationException("not in the billing stand-in")
    /**
     * Always FEATURE_NOT_SUPPORTED, whatever the feature, where Play's client reports real
     * support.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unsupported()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unsupported()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unsupported()
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = unsupported()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = unsupported()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = unsupported()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = unsupported()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = unsupported()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = unsupported()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = unsupported()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = unsupported()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unsupported()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = unsupported()
}
