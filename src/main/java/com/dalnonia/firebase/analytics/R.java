package com.dalnonia.firebase.analytics;

public final class R {
    private R() {}
}
