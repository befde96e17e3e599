/*
 * Holds an optional from_product integer, null by default.
 */
package com.obvinix.ai.art.models.pay

class GetSubParm {
    private var from_product: Int? = null
}
