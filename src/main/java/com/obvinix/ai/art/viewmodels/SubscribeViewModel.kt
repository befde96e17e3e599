/*
 * Runs a subscription paywall. It reads weekly and yearly plan prices from the billing library,
 * derives the yearly price divided by 52 and a savings percentage, and caches both in SpHelper. A
 * purchase starts in subscribeGood, whose billing callback posts an outcome code. On success, that
 * callback acknowledges each purchase token and passes the orders to rechargeNew. rechargeNew
 * packs each order, a Base64 receipt, the price, the currency and tracking data into JSON, reports
 * it to the server, and clears loading when that request ends. Separate queries set the VIP flag
 * from active purchases, fetch the first owned order, or ask the server for subscription status.
 */
package com.obvinix.ai.art.viewmodels

import android.app.Activity
import android.content.Context
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.AfModel
import com.obvinix.ai.art.models.netwokparm.AiSubInfo
import com.obvinix.ai.art.models.netwokparm.AiSubResultInfo
import com.obvinix.ai.art.models.netwokparm.MyOrderInfo
import com.obvinix.ai.art.models.pay.GoogleGoodInfo
import com.obvinix.ai.art.models.pay.PayInfoNew
import com.obvinix.ai.art.models.pay.PayState
import com.obvinix.ai.art.models.pay.SubInfo
import com.obvinix.architecture.page.BaseViewModel
import com.dalnonia.gpay.BillFactory
import com.dalnonia.gpay.model.Goods
import com.dalnonia.gpay.model.OnPayResultCallback
import com.dalnonia.gpay.model.OrderInfo
import com.dalnonia.gpay.model.Receipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.AdIdHelper
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.AppsFlyerHelper
import unnamed.ApiProvider
import unnamed.LogRecorder
import unnamed.SpHelper
import unnamed.ToastUtil
import unnamed.VipStore
import unnamed.request

class SubscribeViewModel : BaseViewModel() {
    val subInfo = MutableLiveData<SubInfo>()
    val weekGoodInfo = MutableLiveData<GoogleGoodInfo>()
    val yearGoodInfo = MutableLiveData<GoogleGoodInfo>()
    /**
     * Outcome codes posted by subscribeGood: 1 on success, 2 on failure, 3 on cancel. Owned and
     * disconnect post nothing.
     */
    val purchaseResult = MutableLiveData<Int>()
    /**
     * subscribeGood sets this to true before billing starts. Every callback except onSuccess sets
     * it back to false. After a success it stays true until the order report in rechargeNew
     * finishes.
     */
    val loading = MutableLiveData<Boolean>()
    val payState = MutableLiveData<PayState>()
    val myOrder = MutableLiveData<MyOrderInfo>()
    val subResult = MutableLiveData<AiSubResultInfo>()
    val errorMessage = MutableLiveData<String>()
    val perMonthPrice = MutableLiveData<String>()
    val saveOffPercent = MutableLiveData<Int>()
    /**
     * Collects the tracking ids and a fixed version name that rechargeNew serializes as afdata in
     * the order report.
     */
    private fun buildAfModel(context: Context): AfModel {
        val afModel = AfModel()
        afModel.appsflyerId = AppsFlyerHelper.getAppsflyerId(context)
        afModel.advertisingId = AdIdHelper.getInfo(context).advertisingId
        afModel.appVersionName = "1.7.1"
        return afModel
    }

    /**
     * Picks product ids from the "Price" preference, which defaults to "a". For "a" to "d", the
     * week plan maps to a product whose first and last ids match, and any other plan id keeps that
     * first id with a yearly sku. For example, "c" with "0717-year" gives Goods("com_0717_c",
     * "0717-year", "", "sku_year_c"). An unknown stored value, or a null SpHelper instance, lands
     * in else and returns the "a" weekly product whatever the planId.
     */
    private fun buildGoods(planId: String): Goods {
        val sp = SpHelper.getInstance()
        val price = sp?.getString("Price", "a")
        when (price) {
            "a" -> {
                return if (planId == "0717-week") {
                    Goods("com_0717_a", planId, "", "com_0717_a")
                } else {
                    Goods("com_0717_a", planId, "", "sku_year_a")
                }
            }

            "b" -> {
                return if (planId == "0717-week") {
                    Goods("com_0717_b", planId, "", "com_0717_b")
                } else {
                    Goods("com_0717_b", planId, "", "sku_year_b")
                }
            }

            "c" -> {
                return if (planId == "0717-week") {
                    Goods("com_0717_c", planId, "", "com_0717_c")
                } else {
                    Goods("com_0717_c", planId, "", "sku_year_c")
                }
            }

            "d" -> {
                return if (planId == "0717-week") {
                    Goods("com_0717_d", planId, "", "com_0717_d")
                } else {
                    Goods("com_0717_d", planId, "", "sku_year_d")
                }
            }

            else -> {
                return Goods("com_0717_a", planId, "", "com_0717_a")
            }
        }
    }

    /**
     * Each price array is read with the amount at index 0 and a suffix, used elsewhere as the
     * currency code, at index 1.
     */
    fun getGoodPrices(context: Context) {
        viewModelScope.launch(Dispatchers.Main) {
            val week = buildGoods("0717-week")
            val year = buildGoods("0717-year")
            val weekPrices: Array<String?> = BillFactory.subscribe.getGoodsPrice(context, week)
            val yearPrices: Array<String?> = BillFactory.subscribe.getGoodsPrice(context, year)
            val weekGoodInfo = GoogleGoodInfo().apply {
                goodid = "0717-week"
                price = weekPrices
            }
            this@SubscribeViewModel.weekGoodInfo.postValue(weekGoodInfo)
            val yearGoodInfo = GoogleGoodInfo().apply {
                goodid = "0717-year"
                price = yearPrices
            }
            this@SubscribeViewModel.yearGoodInfo.postValue(yearGoodInfo)
            try {
                // For example, a yearly price of 52.00 gives 1.00, so perMonth becomes "1.00 "
                // followed by the suffix.
                val yearPrice = yearPrices[0]!!.toDouble() / 52
                val perMonth = String.format("%.2f ", yearPrice) + yearPrices[1]
                // Assigning value directly is valid because this coroutine runs on
                // Dispatchers.Main.
                perMonthPrice.value = perMonth
                // Savings of the yearly plan against 52 weekly payments, in percent
                val save = ((1 - yearPrices[0]!!.toDouble() / (weekPrices[0]!!.toDouble() * 52)) * 100).toInt()
                // For example, a yearly price of 26.00 against a weekly price of 1.00 gives (1 -
                // 26/52) * 100 = 50. toInt truncates any fraction.
                saveOffPercent.value = save
                // These saved values are what getGoodPricesCache restores on later screens.
                SpHelper.getInstance()?.putInt("save_off", save)
                SpHelper.getInstance()?.putString("perMonth", perMonth)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * -1 and "" mark missing entries, so nothing is posted until getGoodPrices has succeeded at
     * least once.
     */
    fun getGoodPricesCache() {
        viewModelScope.launch(Dispatchers.IO) {
            SpHelper.getInstance()?.getInt("save_off", -1)?.let {
                if (it != -1) {
                    saveOffPercent.postValue(it)
                }
            }
            SpHelper.getInstance()?.getString("perMonth", "")?.let {
                if (it != "") {
                    perMonthPrice.postValue(it)
                }
            }
        }
    }

    /**
     * A null userId returns without a request. The token travels as a separate argument, and the
     * JSON body holds only the user, device and package values.
     */
    fun getSubInfoData(userId: String?, deviceId: String?, pkgName: String?, token: String) {
        userId ?: return
        val subInfo = AiSubInfo(userId, deviceId, pkgName)
        val gson = Gson()
        val json = gson.toJson(subInfo)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request({
            ApiProvider.apiService().checkSubscription(token, body)
        }, onSuccess = {
            subResult.postValue(it)
        }, onError = {
            errorMessage.postValue(it.message)
        }, false, "")
    }

    /**
     * VIP means queryPurchase returned at least one purchase. VipStore is updated before observers
     * receive the state, and author is copied through unchanged.
     */
    fun getSubscribePurchaseState(author: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val queryPurchases = BillFactory.subscribe.queryPurchase()
            val state = PayState().apply { this.isAuthor = author }
            if (queryPurchases.isNotEmpty()) {
                state.isVip = true
                VipStore.setVip(true)
                payState.postValue(state)
            } else {
                state.isVip = false
                VipStore.setVip(false)
                payState.postValue(state)
            }
        }
    }

    /**
     * Only the first returned purchase is used. When there is none, an order without info is still
     * posted, carrying needCreat, so observers always get an answer.
     */
    fun getorderInfo(needCreat: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val orders: List<OrderInfo> = BillFactory.subscribe.queryPurchase()
            val order: OrderInfo? = if (orders.isNotEmpty()) orders[0] else null
            if (order != null) {
                val payOrder = MyOrderInfo().apply {
                    this.info = order
                    this.isNeedCreat = needCreat
                }
                myOrder.postValue(payOrder)
            } else {
                val emptyOrder = MyOrderInfo().apply { this.isNeedCreat = needCreat }
                myOrder.postValue(emptyOrder)
            }
        }
    }

    /**
     * Each order gets its own coroutine and its own server report. Prices are looked up from
     * planId rather than from the order's own goodsId.
     */
    fun rechargeNew(context: Context, orderList: List<OrderInfo>, planId: String) {
        orderList.forEach { orderInfo ->
            viewModelScope.launch(Dispatchers.Default) {
                val price: String
                val googleabs = buildGoods(planId)
                val prices = BillFactory.subscribe.getGoodsPrice(context, googleabs)
                val gson = Gson()
                // The receipt is the order's JSON and signature wrapped as JSON, then
                // Base64-encoded without line breaks.
                val receiptJson = gson.toJson(Receipt(orderInfo.json, orderInfo.signature))
                val receiptStr = Base64.encodeToString(receiptJson.toByteArray(), Base64.NO_WRAP)
                // Normalizes a decimal comma, so "1,99" becomes "1.99". A null price becomes "".
                if (prices[0]?.contains(",") == true) {
                    price = prices[0]?.replace(",", ".") ?: ""
                } else {
                    price = prices[0] ?: ""
                }

                // The server goods id is chosen only by whether planId is the weekly plan.
                val goodsid = if (planId == "0717-week") "102440" else "103292"

                // The currency code is sent only when the price array has exactly two entries with
                // a non-null second one.
                val code =
                    if (prices.size == 2 && prices[1] != null) prices[1] ?: "" else ""

                val uid = AppPrefs.getOrCreateUuid(context)
                val afdata = gson.toJson(buildAfModel(context))
                val payInfoNew = PayInfoNew(
                    orderInfo.orderId,
                    orderInfo.token,
                    "5978",
                    goodsid,
                    price,
                    code,
                    receiptStr,
                    uid,
                    afdata
                )
                val payInfoStr = gson.toJson(payInfoNew)
                val body = payInfoStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                // Logging runs in its own coroutine and does not delay the request.
                viewModelScope.launch(Dispatchers.IO) {
                    LogRecorder.record("do recharge")
                }
                // On success the purchase is logged to analytics with the order's goodsId and the
                // normalized price. Either outcome shows a toast and clears loading.
                request({
                    ApiProvider.apiService().reportOrder(body)
                }, onSuccess = {
                    viewModelScope.launch(Dispatchers.Main) {
                        val currencyCode = if (prices.size == 2) prices[1] ?: "" else ""
                        Analytics.logPurchase(context, orderInfo.goodsId, price, currencyCode)
                        ToastUtil.show(context , context.getString(R.string.purchase_ok))
                        LogRecorder.record("purchase ok")
                        loading.postValue(false)
                    }
                }, onError = {
                    viewModelScope.launch(Dispatchers.IO) {
                        LogRecorder.record(it.code.toString()+"")
                        LogRecorder.record(it.message)
                        it.message?.let { msg ->
                            LogRecorder.record(msg)
                        }
                        it.localizedMessage?.let { msg ->
                            LogRecorder.record(msg)
                        }
                        LogRecorder.record("recharge fail")
                    }
                    ToastUtil.show(context , context.getString(R.string.purchase_fail))
                    loading.postValue(false)
                }, false, "")
                val orderStr =
                    "orderInfo.json:" + orderInfo.json + "\n" + "   orderInfo.signature:" + orderInfo.signature + "\n" + "   receiptStr:" + receiptStr
            }
        }
    }

    /**
     * loading is posted before the coroutine starts, so the UI shows progress while the billing
     * flow is being prepared.
     */
    fun subscribeGood(context: Activity, planId: String) {
        loading.postValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            BillFactory.subscribe.launchBilling(
                context, buildGoods(planId),
                object : OnPayResultCallback {
                    override fun onCancel() {
                        viewModelScope.launch(Dispatchers.Main) {
                            LogRecorder.record("sub cancel")
                        }
                        ToastUtil.show(context , context.getString(R.string.purchase_fail))
                        purchaseResult.postValue(3)
                        loading.postValue(false)
                    }

                    // An already-owned purchase only clears loading and logs. Nothing is reported
                    // to the server and no outcome code is posted.
                    override fun onOwned(orderList: List<OrderInfo>) {
                        loading.postValue(false)
                        viewModelScope.launch(Dispatchers.IO) {
                            LogRecorder.record("start recharge")
                        }
                    }

                    // Token acknowledgement runs in a separate Main coroutine while rechargeNew is
                    // called directly, so the two are not ordered. The success code is posted at
                    // once, before the server report completes.
                    override fun onSuccess(orderList: List<OrderInfo>) {
                        viewModelScope.launch(Dispatchers.Main) {
                            orderList.forEach { orderInfo ->
                                orderInfo.token?.apply {
                                    BillFactory.subscribe.handlePurchase(this)
                                }
                            }
                        }
                        rechargeNew(context, orderList, planId)
                        viewModelScope.launch(Dispatchers.IO) {
                            LogRecorder.record("start recharge")
                        }
                        purchaseResult.postValue(1)
                    }

                    override fun onFailed(reason: String?) {
                        viewModelScope.launch(Dispatchers.Main) {
                            LogRecorder.record("sub fail$reason")
                        }
                        ToastUtil.show(context , context.getString(R.string.purchase_fail))
                        purchaseResult.postValue(2)
                        loading.postValue(false)
                    }

                    // A lost billing connection shows an error toast and clears loading but posts
                    // no outcome code.
                    override fun onDisconnect() {
                        ToastUtil.show(context , context.getString(R.string.google_error))
                        loading.postValue(false)
                    }
                }
            )
            // The subscribe event is logged after launchBilling returns, not after the purchase
            // result. It reads prices[1], so the price array must have at least two entries.
            val prices = BillFactory.subscribe.getGoodsPrice(context, buildGoods(planId))
            Analytics.logSubscribe(context, planId, prices[0], prices[1])
        }
    }
}
