package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The click tracking URLs of a linear creative.
 */
public class AdTracking {
    /**
     * Starts empty and is filled in place; the list is final, but its contents are not.
     */
    @NonNull
    public final List<AdTrackingEvent> events = new ArrayList<>();
}
