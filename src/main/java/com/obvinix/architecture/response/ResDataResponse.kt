package com.obvinix.architecture.response

import com.google.gson.annotations.SerializedName

/** `{"code":200,"msg":"ok","data":{...}}`; also reads `message` and `result`. */
class ResDataResponse<T>(
    @SerializedName("code") override val code: Int,
    @SerializedName(value = "msg", alternate = ["message"]) override val msg: String?,
    @SerializedName(value = "data", alternate = ["result"]) override val data: T?
) : DataResult<T>
