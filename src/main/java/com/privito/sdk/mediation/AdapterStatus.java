package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Outcome of one adapter's load, reported to the server with the external-network callback.
 */
public enum AdapterStatus {

    LOADED, NO_FILL, TIMEOUT, ERROR, NOT_AVAILABLE;

    /**
     * Matches names exactly and case-sensitively. Null or unknown names give null.
     */
    @Nullable
    public static AdapterStatus parse(@Nullable String name) {
        for (AdapterStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }
}
