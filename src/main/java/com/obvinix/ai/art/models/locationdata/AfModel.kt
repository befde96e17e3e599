package com.obvinix.ai.art.models.locationdata

/**
 * Holds three identifiers, all null until assigned.
 */
class AfModel {
    var advertising_id: String? = null
    var app_version_name: String? = null
    var appsflyer_id: String? = null
}
