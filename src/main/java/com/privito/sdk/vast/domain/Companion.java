package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST Companion with a static image resource.
 */
public class Companion {
    @Nullable
    public String imageUrl;
    @Nullable
    public String clickThroughUrl;
    @NonNull
    public final List<String> clickTrackings = new ArrayList<>();
    @NonNull
    public final List<String> viewTrackings = new ArrayList<>();

    public interface Picker {
        @Nullable
        Companion pick(@NonNull List<Companion> companions);
    }
}
