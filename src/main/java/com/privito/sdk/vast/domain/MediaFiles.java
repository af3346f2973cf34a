package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Choice among the media files of a VAST document.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /**
     * Returns null when none of the files should be played.
     */
    public interface Picker {
        @Nullable
        MediaFile pick(@NonNull List<MediaFile> mediaFiles);
    }
}
