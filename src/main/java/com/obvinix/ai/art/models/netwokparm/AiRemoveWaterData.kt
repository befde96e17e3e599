/*
 * Request body keyed by job_id, carrying receipt, product_id, from_site and batch_size. jobID is
 * the one non-null field, so a caller must always supply it.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiRemoveWaterData(
    @SerializedName("job_id")
    private val jobID: String,
    @SerializedName("receipt")
    private val receipt: String?,
    @SerializedName("product_id")
    private val product_id: String?,
    @SerializedName("from_site")
    private val from_site: String?,
    @SerializedName("batch_size")
    private val batch_size:Int?
)
