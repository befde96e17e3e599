/*
 * Plain holder of feedback fields; every property is nullable and read-only.
 */
package com.obvinix.ai.art.models.feedback

class SendCMSPram(
    val product_id: Int?,
    val subject: String?,
    val useremail: String?,
    val content: String?,
    val version: String?,
    val system: String?
)
