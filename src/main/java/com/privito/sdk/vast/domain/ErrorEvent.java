package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;

/**
 * A URL the VAST document asks to call when the ad fails.
 */
public class ErrorEvent extends TrackingEvent {
    /**
     * The name matches TrackingModel's "error" entry, so it maps to event 1.
     */
    public ErrorEvent(@NonNull String url) {
        super("error", url, null);
    }
}
