package com.dalnonia.gpay.model

import com.android.billingclient.api.Purchase

class OrderInfo {
    var goodsId: String? = null
    var orderId: String? = null
    var token: String? = null
    var json: String? = null
    var signature: String? = null

    fun createOrderInfo(purchase: Purchase): OrderInfo {
        goodsId = purchase.products.firstOrNull()
        orderId = purchase.orderId
        token = purchase.purchaseToken
        json = purchase.originalJson
        signature = purchase.signature
        return this
    }
}
