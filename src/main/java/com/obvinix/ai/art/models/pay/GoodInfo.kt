/*
 * Holds an optional id and cycle_type, both integers starting as null.
 */
package com.obvinix.ai.art.models.pay

class GoodInfo {
    private var id: Int? = null
    private var cycle_type: Int? = null
}
