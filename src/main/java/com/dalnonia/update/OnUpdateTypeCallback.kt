/*
 * Receives the Play update priority when an update is available.
 */
package com.dalnonia.update

interface OnUpdateTypeCallback {

    fun onUpdate(value: Int)

}
