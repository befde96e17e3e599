/*
 * A reply that carries only a status; isSuccess comes from DataResult.
 */
package com.obvinix.architecture.response

import com.google.gson.annotations.SerializedName

/** `{"code":200,"msg":"ok"}`, no data. */
class EmptyResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName(value = "msg", alternate = ["message"]) override val msg: String?
) : DataResult<Unit> {
    /**
     * A getter, not a stored field, so Gson has nothing to fill for data.
     */
    override val data: Unit get() = Unit
}
