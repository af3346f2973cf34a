package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear creative of a VAST Ad, with what its Ad holds beside it: the Ad's info and companions.
 */
public class Creative {
    /**
     * Vast.parse always sets this and adTracking; all creatives of one InLine share the same
     * AdInfo and companions.
     */
    @Nullable
    public AdInfo adInfo;
    @Nullable
    public AdTracking adTracking;
    @NonNull
    public final List<TrackingEvent> trackingEvents = new ArrayList<>();
    @Nullable
    public String clickThroughUrl;
    @NonNull
    public final List<Icon> icons = new ArrayList<>();
    @NonNull
    public final List<Companion> companions = new ArrayList<>();
}
