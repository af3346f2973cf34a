/*
 * Puts a companion's click and view tracking URLs into a Parcelable so they can travel in a
 * Parcel. writeToParcel writes the two lists in the same order the Parcel constructor reads them,
 * click URLs first.
 */
package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A companion shown beside or after the video: what to call on click and view.
 */
public class CompanionAdModel implements Parcelable {

    @NonNull
    public final List<String> clickTrackings;
    @NonNull
    public final List<String> creativeViewTrackings;

    public CompanionAdModel(@NonNull Companion source) {
        // The lists are the companion's own objects, not copies, so URLs added to the companion
        // later show up here too.
        clickTrackings = source.clickTrackings;
        creativeViewTrackings = source.viewTrackings;
    }

    /**
     * Protected so a subclass's CREATOR can rebuild it; the read order must match writeToParcel or
     * the lists come back swapped.
     */
    protected CompanionAdModel(@NonNull Parcel source) {
        clickTrackings = new ArrayList<>();
        source.readStringList(clickTrackings);
        creativeViewTrackings = new ArrayList<>();
        source.readStringList(creativeViewTrackings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeStringList(clickTrackings);
        dest.writeStringList(creativeViewTrackings);
    }

    @NonNull
    public static final Creator<CompanionAdModel> CREATOR = new Creator<CompanionAdModel>() {
        @Override
        public CompanionAdModel createFromParcel(Parcel source) {
            return new CompanionAdModel(source);
        }

        @Override
        public CompanionAdModel[] newArray(int size) {
            return new CompanionAdModel[size];
        }
    };
}
