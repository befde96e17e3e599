package com.dalnonia.gpay;

public final class R {
    private R() {}
}
