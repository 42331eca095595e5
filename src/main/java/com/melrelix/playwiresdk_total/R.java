package com.melrelix.playwiresdk_total;

public final class R {
    private R() {}
}
