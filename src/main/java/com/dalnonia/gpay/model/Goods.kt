package com.dalnonia.gpay.model

/**
 * A product to sell: the product id, the subscription's base plan and offer ("" = the base plan itself), and the
 * app's own sku name for it (not sent to Play).
 */
class Goods(val productId: String, val basePlanId: String, val offerId: String, val sku: String)
