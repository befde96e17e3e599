/*
 * Pairs a Long position value, starting at 0, with an optional Bitmap.
 */
package com.obvinix.ai.art.models.locationdata

import android.graphics.Bitmap

class TumbData() {
    var timespostion: Long = 0L
    var bitmap: Bitmap? = null
}
