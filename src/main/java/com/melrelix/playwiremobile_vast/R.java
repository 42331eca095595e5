package com.melrelix.playwiremobile_vast;

public final class R {
    private R() {}
}
