/*
 * Holds a private nullable history_files list of NetWorkHistoryData entries.
 */
package com.obvinix.ai.art.models.locationdata

class NetHisListData {
    private val history_files: List<NetWorkHistoryData>? = null
}
