package com.obvinix.ai.art

import unnamed.TaskRunner

/**
 * Suspend block that passes "IndexCreate" to TaskRunner.
 */
class IndexCreateCoroutine {

    suspend fun start() {
        // Differs from ReCreateCoroutine only in the task name passed.
        TaskRunner.run("IndexCreate")
    }
}
