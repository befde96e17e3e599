/*
 * Holds two Boolean flags, isVip and isAuthor, both false by default.
 */
package com.obvinix.ai.art.models.pay

class PayState {

    //订阅状态
    var isVip: Boolean = false

    //订阅权益状态
    var isAuthor: Boolean = false

}
