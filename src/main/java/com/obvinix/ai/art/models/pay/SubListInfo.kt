/*
 * Wraps a nullable list of SubInfo entries, which is null by default.
 */
package com.obvinix.ai.art.models.pay

class SubListInfo {

    private var subscription: List<SubInfo>? = null//订阅/权益信息


}
