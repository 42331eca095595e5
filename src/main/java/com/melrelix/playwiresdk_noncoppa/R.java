package com.melrelix.playwiresdk_noncoppa;

public final class R {
    private R() {}
}
