package com.dalnonia.gpay.model

/** The purchase's original JSON and signature, as reported to the server. */
class Receipt(val json: String?, val signature: String?)
