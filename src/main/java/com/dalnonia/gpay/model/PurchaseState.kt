package com.dalnonia.gpay.model

enum class PurchaseState {
    DISCONNECT, GPAY, NOTPAY
}
