package com.obvinix.ai.art.fargments

import unnamed.LogRecorder

/**
 * Suspend entry point that records "Main Create" with LogRecorder.
 */
suspend fun goToWorkSuspend() {
    LogRecorder.record("Main Create")
}
