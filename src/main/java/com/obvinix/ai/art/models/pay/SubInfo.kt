/*
 * Holds five private subscription fields, all null by default. Only expire_timestamp is readable
 * from outside, through the read-only expireTimestamp property.
 */
package com.obvinix.ai.art.models.pay

class SubInfo {
    private var product_name: String? = null//产品名称
    private var expire_timestamp: Long? = null //过期时间
    private var status: String? = null//订阅状态
    private var create_time: String? = null//创建时间
    private var active_Time: String? = null//激活时间
    val expireTimestamp: Long?
        get() = expire_timestamp

}
