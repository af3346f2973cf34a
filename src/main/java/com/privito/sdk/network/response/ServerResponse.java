/*
 * Reads the status and message that all replies share.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.ResponseStatus;

import org.json.JSONObject;

/**
 * Every server reply carries a status and, on an error, a message.
 */
public class ServerResponse {

    @NonNull
    private final ResponseStatus status;
    @Nullable
    private final String message;

    public ServerResponse(@NonNull JSONObject json) {
        // A missing status reaches ResponseStatus.parse as null, and parse decides what that maps
        // to.
        status = ResponseStatus.parse(json.optString("status", null));
        // The null fallback keeps an absent message as null rather than an empty string.
        message = json.optString("message", null);
    }

    @NonNull
    public ResponseStatus getStatus() {
        return status;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
