package com.obvinix.ai.art.fargments

import unnamed.TaskCreator

/**
 * Suspend entry point that creates a task labelled "Main Create".
 */
suspend fun goToWorkSuspend() {
    TaskCreator.createTask("Main Create")
}
