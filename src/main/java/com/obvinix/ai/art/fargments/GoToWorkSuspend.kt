package com.obvinix.ai.art.fargments

import unnamed.LogRecorder

/**
 * Suspend entry point that creates a task labelled "Main Create".
 */
suspend fun goToWorkSuspend() {
    LogRecorder.record("Main Create")
}
