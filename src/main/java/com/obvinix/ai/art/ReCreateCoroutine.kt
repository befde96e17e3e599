package com.obvinix.ai.art

import unnamed.LogRecorder

/**
 * Suspend block that records "ReCreate" with LogRecorder.
 */
class ReCreateCoroutine {

    suspend fun start() {
        // Differs from IndexCreateCoroutine only in the task name passed.
        LogRecorder.record("ReCreate")
    }
}
