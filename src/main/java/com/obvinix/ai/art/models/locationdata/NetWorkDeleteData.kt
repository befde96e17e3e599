/*
 * Holds a private nullable job_ids list of string identifiers.
 */
package com.obvinix.ai.art.models.locationdata

class NetWorkDeleteData {
   private val  job_ids: List<String>? = null
}
