package com.dalnonia.permission;

public final class R {
    private R() {}
}
