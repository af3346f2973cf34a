package com.privito.sdk.banner;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The key the server gave an ad unit, valid for its time to live or until reset.
 */
public class Handshake {

    @Nullable
    private String key;
    private final long expiresAtMillis;

    public Handshake(@NonNull String key, long ttlMillis) {
        this.key = key;
        // Uses the uptime clock, so time spent in deep sleep does not count toward the expiry.
        this.expiresAtMillis = SystemClock.uptimeMillis() + ttlMillis;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void reset() {
        key = null;
    }

    public boolean isExpired() {
        // A key that has been reset counts as expired before its time.
        return key == null || SystemClock.uptimeMillis() >= expiresAtMillis;
    }

    public boolean isValid() {
        return !isExpired();
    }
}
