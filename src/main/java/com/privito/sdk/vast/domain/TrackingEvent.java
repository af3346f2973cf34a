package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A Tracking element of a VAST document: the playback event, its URL and, for progress, the
 * offset.
 */
public class TrackingEvent {
    /**
     * The name from the Tracking element's event attribute; TrackingModel maps it to its number by
     * exact match.
     */
    @NonNull
    public final String event;
    @NonNull
    public final String url;
    /**
     * Null when the element has no offset attribute.
     */
    @Nullable
    public final String offset;

    public TrackingEvent(@NonNull String event, @NonNull String url, @Nullable String offset) {
        this.event = event;
        this.url = url;
        this.offset = offset;
    }
}
