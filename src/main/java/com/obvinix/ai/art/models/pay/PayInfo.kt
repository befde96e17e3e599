/*
 * Groups eleven private payment fields. The is_merge_auth field is a non-null Int starting at 0,
 * and every other field starts as null.
 */
package com.obvinix.ai.art.models.pay

class PayInfo {

    private var platform_oid: String? = null
    private var pid: String? = null
    private var goods_id: String? = null
    private var goods_price: String? = null
    private var currency: String? = null
    private var receipt: String? = null
    private var uuid: String? = null
    private var is_merge_auth = 0
    private var sign_key: String? = null
    private var timestamp: Long? = null
    private var user_id: String? = null


}
