/*
 * Gson maps the snake_case JSON keys advertising_id, app_version_name and appsflyer_id onto these
 * nullable properties.
 */
package com.obvinix.ai.art.models.locationdata

import com.google.gson.annotations.SerializedName

class AfModel {
    @SerializedName("advertising_id") var advertisingId: String? = null
    @SerializedName("app_version_name") var appVersionName: String? = null
    @SerializedName("appsflyer_id") var appsflyerId: String? = null
}
