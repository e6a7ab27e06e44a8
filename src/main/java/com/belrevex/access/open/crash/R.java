package com.belrevex.access.open.crash;

public final class R {
    private R() {}
}
