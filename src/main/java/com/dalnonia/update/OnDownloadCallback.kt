/*
 * Receives raw install status codes and a 0–100 download percentage.
 */
package com.dalnonia.update

interface OnDownloadCallback {

    fun onDownloadState(state: Int)

    fun onProgress(progress: Int)
}
