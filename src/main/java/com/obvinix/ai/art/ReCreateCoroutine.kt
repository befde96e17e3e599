package com.obvinix.ai.art

import unnamed.TaskRunner

/**
 * Suspend block that passes "ReCreate" to TaskRunner.
 */
class ReCreateCoroutine {

    suspend fun start() {
        // Differs from IndexCreateCoroutine only in the task name passed.
        TaskRunner.run("ReCreate")
    }
}
