/*
 * Holds an optional token string and an integer payStatus starting at 0.
 */
package com.obvinix.ai.art.models.pay

class Recharge {
    private var token: String? = null
    private var payStatus = 0

}
