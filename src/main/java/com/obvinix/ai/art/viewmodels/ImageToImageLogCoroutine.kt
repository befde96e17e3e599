/*
 * Writes the picture number, or "null", to LogRecorder after a fixed prefix.
 */
package com.obvinix.ai.art.viewmodels

import unnamed.LogRecorder

suspend fun imageToImageLogCoroutine(picPropNumber: Int?) {
    LogRecorder.record("imgtoimg index" + picPropNumber.toString())
}
