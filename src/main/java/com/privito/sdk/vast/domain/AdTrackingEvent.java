package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;

/**
 * A URL the VAST document asks to call when the video is clicked.
 */
public class AdTrackingEvent extends TrackingEvent {
    public AdTrackingEvent(@NonNull String url) {
        // Always the clickTracking event, with no third value.
        super("clickTracking", url, null);
    }
}
