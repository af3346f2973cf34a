package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Status of a server reply: an ad, no ad, or an error.
 */
public enum ResponseStatus {

    OK, EMPTY, ERROR;

    /**
     * Matches names case-insensitively. Null or unknown names give ERROR, never null.
     */
    @NonNull
    public static ResponseStatus parse(@Nullable String name) {
        for (ResponseStatus status : values()) {
            if (status.name().equalsIgnoreCase(name)) {
                return status;
            }
        }
        return ERROR;
    }
}
