package com.dalnonia.gpay.model

interface OnPayResultCallback {
    fun onSuccess(orders: List<OrderInfo>)
    fun onOwned(orders: List<OrderInfo>)
    fun onCancel()
    fun onFailed(reason: String?)
    fun onDisconnect()
}
