/*
 * Holds a video's cache state and, when it has one, a URL, and sends both through a Parcel.
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.ParcelUtils;

/**
 * Whether a video plays from its URL, is being stored, is stored (at url) or failed to store.
 */
public class CacheStatus implements Parcelable {

    public enum Status {
        STREAMING, IS_LOADING, LOADED, ERROR
    }

    @NonNull
    public final Status status;
    @Nullable
    public final String url;

    public CacheStatus(@NonNull Status status) {
        this(status, null);
    }

    public CacheStatus(@NonNull Status status, @Nullable String url) {
        this.status = status;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The status goes as its enum name, so valueOf on read needs a name of this enum; the URL
        // follows with a presence flag from ParcelUtils, which lets null come back as null.
        dest.writeString(status.name());
        ParcelUtils.writeNullableString(dest, url);
    }

    @NonNull
    public static final Creator<CacheStatus> CREATOR = new Creator<CacheStatus>() {
        @Override
        public CacheStatus createFromParcel(Parcel source) {
            return new CacheStatus(Status.valueOf(source.readString()), ParcelUtils.readNullableString(source));
        }

        @Override
        public CacheStatus[] newArray(int size) {
            return new CacheStatus[size];
        }
    };
}
