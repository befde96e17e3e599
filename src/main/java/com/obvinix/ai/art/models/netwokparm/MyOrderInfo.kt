/*
 * Holds an optional OrderInfo and an isNeedCreat flag that starts true.
 */
package com.obvinix.ai.art.models.netwokparm

import com.dalnonia.gpay.model.OrderInfo

class MyOrderInfo {
    var isNeedCreat = true
    var info: OrderInfo? = null
}
