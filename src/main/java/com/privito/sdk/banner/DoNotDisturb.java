/*
 * Stores a deadline on the uptime clock, fixed once at build time from a duration; isActive holds
 * only while that clock is still short of it.
 */
package com.privito.sdk.banner;

import android.os.SystemClock;

/**
 * A time during which an ad unit sends no requests.
 */
public class DoNotDisturb {

    private final long untilMillis;

    private DoNotDisturb(long durationMillis) {
        // Uptime stops in deep sleep and ignores wall-clock changes; the builder's default
        // duration of 0, or a negative one, gives a window that is already over.
        untilMillis = SystemClock.uptimeMillis() + durationMillis;
    }

    public boolean isActive() {
        return SystemClock.uptimeMillis() < untilMillis;
    }

    public static class DoNotDisturbBuilder {
        private long durationMillis;

        public DoNotDisturbBuilder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public DoNotDisturb build() {
            return new DoNotDisturb(durationMillis);
        }
    }
}
