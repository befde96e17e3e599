package com.dalnonia.login.googlelogin;

public final class R {
    private R() {}
}
