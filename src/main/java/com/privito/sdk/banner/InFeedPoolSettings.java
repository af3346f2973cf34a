package com.privito.sdk.banner;

import android.support.annotation.Nullable;

/**
 * How many native ads a stream keeps loaded, and for how long each stays usable.
 */
public class InFeedPoolSettings {

    /**
     * Null when no expiry is given. PlacementAd asks for at least one ad per fill, even when size
     * is 0 or less.
     */
    @Nullable
    public final Long ttlMillis;
    public final int size;

    public InFeedPoolSettings(@Nullable Long ttlMillis, int size) {
        this.ttlMillis = ttlMillis;
        this.size = size;
    }
}
