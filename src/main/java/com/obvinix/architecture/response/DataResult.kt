/*
 * Shared reply contract that DataResponse, EmptyResponse and similar classes implement.
 */
package com.obvinix.architecture.response

/**
 * Envelope of every ApiService reply. Success is code 0 or 200; request() unwraps data.
 */
interface DataResult<T> {
    val code: Int
    val msg: String?
    val data: T?
    fun isSuccess(): Boolean = code == 0 || code == 200
}
