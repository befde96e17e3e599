/*
 * Request body whose property names are the JSON keys, since no field carries SerializedName.
 * Every parameter defaults to null, so callers pass only the ones they need, by name.
 */
package com.obvinix.ai.art.models.netwokparm

class AiVideoParm(
    private val product_id: String? = null,
    private val image_url: String? = null,
    private val resolution: IntArray? = null,
    private val hq: Boolean? = null,
    private val vip_mark: String? = null,
    private val pid: String? = null,
    private val token: String? = null,
    private val version: String? = null,
    private val country: String? = null,
    private val zip_url : String? = null,
    private val create_at : Int? = null
)
