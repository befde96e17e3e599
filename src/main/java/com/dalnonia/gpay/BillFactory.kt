package com.dalnonia.gpay

import android.content.Context
import com.dalnonia.gpay.impl.ClientController
import com.dalnonia.gpay.impl.GPayImpl
import com.dalnonia.gpay.subscribe.SubscribeImpl

object BillFactory {
    /** The subscriptions (week and year plans). */
    val subscribe: GPayImpl by lazy { SubscribeImpl() }

    /** Sets up the billing client and connects it. */
    suspend fun init(context: Context) {
        ClientController.isConnect(context)
    }
}
