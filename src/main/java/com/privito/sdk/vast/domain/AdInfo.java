package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a VAST Ad says about itself: its impression and error URLs.
 */
public class AdInfo {
    /**
     * Starts empty; the error stays null until it is set.
     */
    @NonNull
    public final List<ImpressionEvent> impressions = new ArrayList<>();
    @Nullable
    public ErrorEvent error;
}
