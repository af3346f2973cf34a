package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;

/**
 * A URL the VAST document asks to call when the ad is shown.
 */
public class ImpressionEvent extends TrackingEvent {
    /**
     * The name matches TrackingModel's "impression" entry, so it maps to event 2.
     */
    public ImpressionEvent(@NonNull String url) {
        super("impression", url, null);
    }
}
