/*
 * Takes nine nullable strings at construction and keeps each one in a private field of the same
 * name.
 */
package com.obvinix.ai.art.models.pay

class PayInfoNew(
    platform_oid: String?,
    order_token: String?,
    pid: String?,
    goods_id: String?,
    goods_price: String?,
    currency: String?,
    receipt: String?,
    uuid: String?,
    appsflyer_param: String?
) {

    /**
     * The constructor parameters are plain rather than val or var, so these field declarations are
     * what keep the values once construction ends.
     */
    private var platform_oid: String? = platform_oid
    private var order_token: String? = order_token
    private var pid: String? = pid
    private var goods_id: String? = goods_id
    private var goods_price: String? = goods_price
    private var currency: String? = currency
    private var receipt: String? = receipt
    private var uuid: String? = uuid
    private var appsflyer_param: String? = appsflyer_param

}
