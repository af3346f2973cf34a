package com.privito.sdk.vast.widget.tracking;

import android.support.annotation.NonNull;

/**
 * How much of the player must be on screen for its video to play.
 */
public class VastVisibilityOptions {

    @NonNull
    private static final VastVisibilityOptions OPTIONS = new VastVisibilityOptions(50);
    public final int minVisiblePercent;

    private VastVisibilityOptions(int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
    }

    @NonNull
    public static VastVisibilityOptions getVastVisibilityOptions() {
        return OPTIONS;
    }
}
