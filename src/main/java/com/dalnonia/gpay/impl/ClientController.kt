package com.dalnonia.gpay.impl

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.dalnonia.gpay.model.OrderInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import standin.billing.BillingStandIn

/** Owns the one BillingClient; purchase updates go to [onPurchaseListener]. */
object ClientController {
    var onPurchaseListener: OnPurchaseListener? = null
    @Volatile private var client: BillingClient? = null
    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        onPurchaseListener?.onPurchase(result, purchases)
    }

    @Synchronized
    fun init(context: Context) {
        if (client == null) {
            // Google Play's billing cannot be had here: the stand-in takes the place of
            // BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases(...).build()
            client = BillingStandIn.newClient(context.applicationContext, purchasesUpdatedListener)
        }
    }

    fun getClient(): BillingClient? = client

    /** Connects if needed; true when the client is ready. */
    suspend fun isConnect(context: Context): Boolean {
        init(context)
        return connect()
    }

    private suspend fun connect(): Boolean {
        val billingClient = client ?: return false
        if (billingClient.isReady) return true
        return suspendCancellableCoroutine { cont ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (cont.isActive) cont.resume(false)
                }
            })
        }
    }

    suspend fun queryProductDetails(productId: String, productType: String): ProductDetails? {
        val billingClient = client ?: return null
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        val result = billingClient.queryProductDetails(params)
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return null
        return result.productDetailsList?.firstOrNull { it.productId == productId }
    }

    /** The purchased (not pending) products of [productType] that the user owns. */
    suspend fun queryPurchase(productType: String): List<OrderInfo> {
        if (!connect()) return emptyList()
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val result = client?.queryPurchasesAsync(params) ?: return emptyList()
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return emptyList()
        return result.purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .map { OrderInfo().createOrderInfo(it) }
    }
}
