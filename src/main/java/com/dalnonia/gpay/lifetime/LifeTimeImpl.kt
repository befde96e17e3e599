/*
 * Sells one-time in-app products through the Play Billing library and hands connection, product
 * lookup and purchase queries to ClientController. Creating an instance installs
 * ClientController's purchase listener. Billing-flow results then go to whatever callback the
 * latest launchBilling call stored. Successful results are acknowledged and reported on a
 * background coroutine. Price, order and state queries check the connection first and return
 * nulls, null or DISCONNECT when it is missing.
 */
package com.dalnonia.gpay.lifetime

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.dalnonia.gpay.impl.ClientController
import com.dalnonia.gpay.impl.GPayImpl
import com.dalnonia.gpay.impl.OnPurchaseListener
import com.dalnonia.gpay.model.Goods
import com.dalnonia.gpay.model.OnPayResultCallback
import com.dalnonia.gpay.model.OrderInfo
import com.dalnonia.gpay.model.PurchaseState
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LifeTimeImpl : GPayImpl{
    /**
     * Set by launchBilling and read by the purchase listener; it stays null until the first
     * launchBilling call, so any results before that reach no callback.
     */
    private var payCallback: OnPayResultCallback?=null

    init {
        ClientController.onPurchaseListener = object :OnPurchaseListener{
            override fun onPurchase(result: BillingResult, purchases: List<Purchase>?) {
                when{
                    // Only purchased items that are not yet acknowledged count, and each is
                    // reported only if its acknowledgement returns OK. Pending items are skipped,
                    // and no callback fires when the list ends up empty.
                    result.responseCode==BillingClient.BillingResponseCode.OK&&purchases!=null->{
                        // A coroutine is needed because handlePurchase suspends, so the callbacks
                        // here run on a Default dispatcher thread rather than the main thread.
                        CoroutineScope(Dispatchers.Default).launch{
                            val list=ArrayList<OrderInfo>()
                            purchases.forEach { purchase->
                                if (purchase.purchaseState==Purchase.PurchaseState.PURCHASED&&!purchase.isAcknowledged){
                                    if (handlePurchase(purchase.purchaseToken)){
                                        list.add(OrderInfo().createOrderInfo(purchase))
                                    }
                                }
                            }
                            if (list.isNotEmpty()){
                                payCallback?.onSuccess(list)
                            }
                        }
                    }
                    result.responseCode==BillingClient.BillingResponseCode.USER_CANCELED->{
                        payCallback?.onCancel()
                    }
                    // Every purchased entry is reported as owned whether or not its
                    // acknowledgement succeeds; when purchases is null, nothing is reported.
                    result.responseCode==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED->{
                        CoroutineScope(Dispatchers.Default).launch{
                            val list=ArrayList<OrderInfo>()
                            purchases?.forEach {
                                if (it.purchaseState==Purchase.PurchaseState.PURCHASED){
                                    list.add(OrderInfo().createOrderInfo(it))
                                    handlePurchase(it.purchaseToken)
                                }
                            }
                            if (list.isNotEmpty()){
                                payCallback?.onOwned(list)
                            }
                        }
                    }
                    else->{
                        // Any other code, including OK with a null purchase list, reaches onFailed
                        // with the numeric code as text.
                        payCallback?.onFailed(result.responseCode.toString())
                    }
                }
            }
        }
    }

    override suspend fun getGoodsPrice(context: Context, goods: Goods):Array<String?>{
        // Slot 0 holds the formatted price and slot 1 the currency code; both stay null when there
        // is no connection.
        val result= arrayOfNulls<String>(2)
        if (!ClientController.isConnect(context)) return result
        val productDetails=ClientController.queryProductDetails(goods.productId, BillingClient.ProductType.INAPP)
        // Missing details or a missing one-time offer give price 0 and an empty currency, so slot
        // 0 becomes "0.00".
        val price=productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros?:0L
        val currency=productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode?:""
        // micros to currency units
        var res=DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((price/10000.0)/100).toString()
        // Any comma is turned into a dot, so slot 0 always uses a dot as its separator.
        if (res.contains(",")){
            res=res.replace(",",".")
        }
        result[0]=res
        result[1]=currency
        return result
    }

    override suspend fun getDiscountPrice(context: Context, goods: Goods):Array<String?> {
        // Always two nulls, because no discount is offered for these one-time products.
        return arrayOfNulls(2)
    }

    override suspend fun launchBilling(
        activity: Activity,
        goods: Goods,
        payCallback: OnPayResultCallback?
    ) {
        // Stored before the connection check, so onDisconnect and any later listener results both
        // go to this callback.
        this.payCallback=payCallback
        if (!ClientController.isConnect(activity)){
            this.payCallback?.onDisconnect()
            return
        }
        // When no product details come back, this returns without calling any callback.
        val productDetails=ClientController.queryProductDetails(goods.productId, BillingClient.ProductType.INAPP)?:return
        val productDetailsParamsList=listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
        val flowParams=BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        // The flow is launched on the main thread. A null client gives a null code, which is not
        // OK and is reported as "code null".
        withContext(Dispatchers.Main){
            val code=ClientController.getClient()?.launchBillingFlow(activity,flowParams)?.responseCode
            if (code!=BillingClient.BillingResponseCode.OK){
                this@LifeTimeImpl.payCallback?.onFailed("code $code")
            }
        }
    }

    override suspend fun queryPurchase(): List<OrderInfo> {
       // Only in-app (one-time) purchases are queried, not subscriptions.
       return ClientController.queryPurchase(BillingClient.ProductType.INAPP)
    }

    /**
     * Returns true only when the acknowledgement answers OK; a null client gives false.
     */
    override suspend fun handlePurchase(purchaseToken: String): Boolean {
        val acknowledgeParams=AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val acknowledgeResult=ClientController.getClient()?.acknowledgePurchase(acknowledgeParams)
        return acknowledgeResult?.responseCode==BillingClient.BillingResponseCode.OK
    }

    override suspend fun getOrderInfo(context: Context, goods: Goods): OrderInfo? {
        if (!ClientController.isConnect(context)) return null
        // Returns the first queried order whose goodsId equals the product id.
        queryPurchase().forEach {
            if (it.goodsId==goods.productId){
                return it
            }
        }
        return null
    }

    override suspend fun getPurchaseState(context: Context, goods: Goods): PurchaseState {
        if (!ClientController.isConnect(context)) return PurchaseState.DISCONNECT
        // Any matching in-app purchase counts as GPAY; no match gives NOTPAY.
        queryPurchase().forEach {
            if (it.goodsId==goods.productId){
                return PurchaseState.GPAY
            }
        }
        return PurchaseState.NOTPAY
    }
    /**
     * Always false, which matches getDiscountPrice returning only nulls.
     */
    override suspend fun hasDiscount(goods: Goods):Boolean{
        return false
    }
}
