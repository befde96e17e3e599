/*
 * Same shape as EmptyResponse but a separate type.
 */
package com.obvinix.architecture.response

import com.google.gson.annotations.SerializedName

/** Ticket/feedback reply `{"code":200,"msg":"ok"}` (also reads `message`), no data. */
class EmptyCMSResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName(value = "msg", alternate = ["message"]) override val msg: String?
) : DataResult<Unit> {
    /**
     * data is Unit and never null, so unwrapping it cannot fail.
     */
    override val data: Unit get() = Unit
}
