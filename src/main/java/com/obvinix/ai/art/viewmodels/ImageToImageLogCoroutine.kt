package com.obvinix.ai.art.viewmodels

import unnamed.CoroutineLogger

/**
 * A null number is logged as the text "null".
 */
suspend fun imageToImageLogCoroutine(picPropNumber: Int?) {
    CoroutineLogger.log("imgtoimg index" + picPropNumber.toString())
}
