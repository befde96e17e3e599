package com.obvinix.ai.art

import unnamed.LogRecorder

/**
 * Suspend block that records "IndexCreate" with LogRecorder.
 */
class IndexCreateCoroutine {

    suspend fun start() {
        // Differs from ReCreateCoroutine only in the task name passed.
        LogRecorder.record("IndexCreate")
    }
}
