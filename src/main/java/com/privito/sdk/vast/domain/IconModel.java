package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An industry icon over the video: its image, where a click goes and what to call on click and view.
 */
public class IconModel implements Parcelable {

    @Nullable
    public final String imageUrl;
    @Nullable
    public final String clickThroughUrl;
    @NonNull
    public final List<String> clickTrackings;
    @NonNull
    public final List<String> viewTrackings;

    public IconModel(@NonNull Icon source) {
        this(source.imageUrl, source.clickThroughUrl, source.clickTrackings, source.viewTrackings);
    }

    private IconModel(@Nullable String imageUrl, @Nullable String clickThroughUrl,
               @NonNull List<String> clickTrackings, @NonNull List<String> viewTrackings) {
        this.imageUrl = imageUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.clickTrackings = clickTrackings;
        this.viewTrackings = viewTrackings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeNullableString(dest, imageUrl);
        ParcelUtils.writeNullableString(dest, clickThroughUrl);
        dest.writeStringList(clickTrackings);
        dest.writeStringList(viewTrackings);
    }

    @NonNull
    public static final Creator<IconModel> CREATOR = new Creator<IconModel>() {
        @Override
        public IconModel createFromParcel(Parcel source) {
            final String imageUrl = ParcelUtils.readNullableString(source);
            final String clickThroughUrl = ParcelUtils.readNullableString(source);
            final List<String> clicks = new ArrayList<>();
            source.readStringList(clicks);
            final List<String> views = new ArrayList<>();
            source.readStringList(views);
            return new IconModel(imageUrl, clickThroughUrl, clicks, views);
        }

        @Override
        public IconModel[] newArray(int size) {
            return new IconModel[size];
        }
    };
}
