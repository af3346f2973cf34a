package com.privito.sdk.banner;

import android.support.annotation.Nullable;

/**
 * What a mediation command asks for: an ad from a network adapter in the app (client ad), or an ad
 * the server sends itself as HTML, VAST or native data.
 */
public enum CommandType {

    GET_CLIENT_AD, SHOW_HTML, SHOW_VAST, SHOW_NATIVE;

    @Nullable
    public static CommandType parse(@Nullable String name) {
        // Case is ignored. A null or unknown name gives null.
        for (CommandType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
