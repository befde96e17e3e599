package com.obvinix.architecture.response

import com.google.gson.annotations.SerializedName

/** `{"code":200,"msg":"ok","data":{...}}` */
class DataResponse<T>(
    @SerializedName("code") override val code: Int,
    @SerializedName(value = "msg", alternate = ["message"]) override val msg: String?,
    @SerializedName("data") override val data: T?
) : DataResult<T>
