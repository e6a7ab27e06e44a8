package com.belrevex.access.oaid;

public final class R {
    private R() {}
}
