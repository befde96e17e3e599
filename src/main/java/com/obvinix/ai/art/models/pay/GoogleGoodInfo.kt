/*
 * Pairs a product id string with a nullable array of price strings.
 */
package com.obvinix.ai.art.models.pay

class GoogleGoodInfo {
    var goodid: String? = null//商品id
    var price: Array<String?>? = null//商品价格
}
