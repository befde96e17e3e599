package com.obvinix.ai.art

import unnamed.LogRecorder

/**
 * Suspend block that passes "IndexCreate" to TaskRunner.
 */
class IndexCreateCoroutine {

    suspend fun start() {
        // Differs from ReCreateCoroutine only in the task name passed.
        LogRecorder.record("IndexCreate")
    }
}
