package com.google.ads.afsn;

public final class R {

    private R() {
    }
}
