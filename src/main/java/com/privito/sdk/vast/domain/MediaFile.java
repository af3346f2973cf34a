/*
 * One media file of a VAST linear creative: its URL, delivery and type, plus a link to the
 * creative it came from. The click-through URL, icons and companions are reached through that
 * link, and each lookup gives null when there is no creative.
 */
package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A MediaFile of a linear creative.
 */
public class MediaFile {

    public enum Delivery {
        STREAMING, PROGRESSIVE
    }

    @NonNull
    public final String url;
    @NonNull
    public final Delivery delivery;
    @Nullable
    public final String type;
    @Nullable
    public final Creative creative;

    public MediaFile(@NonNull String url, @NonNull Delivery delivery, @Nullable String type, @Nullable Creative creative) {
        this.url = url;
        this.delivery = delivery;
        this.type = type;
        this.creative = creative;
    }

    @Nullable
    public String getClickThroughUrl() {
        return creative == null ? null : creative.clickThroughUrl;
    }

    /** The picker's choice among the creative's icons; the first one without a picker. */
    @Nullable
    public Icon pickIcon(@Nullable Icon.Picker picker) {
        if (creative == null || creative.icons.isEmpty()) {
            return null;
        }
        return picker == null ? creative.icons.get(0) : picker.pick(creative.icons);
    }

    @Nullable
    public Companion pickCompanion(@Nullable Companion.Picker picker) {
        // Null when there is no creative or it has no companions, so a picker is never handed an
        // empty list; without a picker the first companion is taken.
        if (creative == null || creative.companions.isEmpty()) {
            return null;
        }
        return picker == null ? creative.companions.get(0) : picker.pick(creative.companions);
    }
}
