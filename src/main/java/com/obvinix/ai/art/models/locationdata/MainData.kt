/*
 * Gson fills each property from the JSON key named in its annotation. A property can be renamed
 * without affecting parsing, but the key string must match the JSON. TextFragment reads
 * textTitleListData, keyed effect53.
 */
package com.obvinix.ai.art.models.locationdata

import com.google.gson.annotations.SerializedName

class MainData {
    @SerializedName("effect35")
    var artistListData: AppResData? = null

    @SerializedName("effect89")
    var styleListData: AppResData? = null


    @SerializedName("effect53")
    var textTitleListData: AppResData? = null


    @SerializedName("effect88")
    var templateListData: AppResData? = null

    @SerializedName("effect90")
    var imageStyleListData: AppResData? = null


    @SerializedName("effect33")
    var textSmartListData: AppResData? = null


}
