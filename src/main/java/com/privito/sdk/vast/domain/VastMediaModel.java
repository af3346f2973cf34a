/*
 * Immutable, parcelable description of the chosen ad video: the media URL, an optional
 * click-through URL and a cache status. Instances are created directly from a MediaFile during
 * VAST processing, or through the nested Builder. The Builder also restores parcels and makes
 * modified copies through newBuilder. It holds the rules: a missing or empty media URL yields no
 * model, and a missing cache status becomes STREAMING.
 */
package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.privito.sdk.vast.util.ParcelUtils;

/**
 * Wrapper class around {@link MediaFile}
 * <p>
 * Main difference - {@link CacheStatus}
 */
public class VastMediaModel implements Parcelable {

    @NonNull
    public final String mediaUrl;

    @Nullable
    public final String videoClickThroughUrl;

    @NonNull
    public final CacheStatus cacheStatus;

    @VisibleForTesting
    VastMediaModel(@NonNull MediaFile mediaFile,
                   @NonNull CacheStatus cacheStatus) {
        this(mediaFile.url, mediaFile.getClickThroughUrl(), cacheStatus);
    }

    @VisibleForTesting
    VastMediaModel(@NonNull String mediaUrl,
                   @Nullable String videoClickThroughUrl,
                   @NonNull CacheStatus cacheStatus) {
        this.mediaUrl = mediaUrl;
        this.videoClickThroughUrl = videoClickThroughUrl;
        this.cacheStatus = cacheStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Field order here must match the Builder's Parcel constructor: media URL, then the
        // nullable click-through URL, then the nullable cache status.
        dest.writeString(mediaUrl);
        ParcelUtils.writeNullableString(dest, videoClickThroughUrl);
        ParcelUtils.writeNullableParcelable(dest, flags, cacheStatus);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @NonNull
    public static final Creator<VastMediaModel> CREATOR = new VastMediaParcelCreator();

    private static class VastMediaParcelCreator implements Creator<VastMediaModel> {
        @Override
        public VastMediaModel createFromParcel(Parcel source) {
            // Goes through build, so a parcel with an empty media URL gives back null, and one
            // without a cache status is restored as STREAMING.
            return new Builder(source).build();
        }

        @Override
        public VastMediaModel[] newArray(int size) {
            return new VastMediaModel[size];
        }
    }

    public static class Builder {

        @Nullable
        private String mediaUrl;

        @Nullable
        private String videoClickThroughUrl;

        @Nullable
        private CacheStatus cacheStatus;

        /**
         * Starts with every field null, so build returns null until setMediaUrl supplies a
         * non-empty URL.
         */
        @VisibleForTesting
        Builder() {
        }

        private Builder(@NonNull Parcel source) {
            mediaUrl = source.readString();
            videoClickThroughUrl = ParcelUtils.readNullableString(source);
            cacheStatus = ParcelUtils.readNullableParcelable(source, CacheStatus.CREATOR);
        }

        /**
         * Copies the three fields so a caller can change one and build a new instance without
         * touching the original.
         */
        Builder(@NonNull VastMediaModel vastModel) {
            mediaUrl = vastModel.mediaUrl;
            videoClickThroughUrl = vastModel.videoClickThroughUrl;
            cacheStatus = vastModel.cacheStatus;
        }

        @Nullable
        public VastMediaModel build() {
            if (TextUtils.isEmpty(mediaUrl)) {
                return null;
            }

            // The default is stored in the builder, so later build calls on the same builder reuse
            // it.
            if (cacheStatus == null) {
                cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
            }

            return new VastMediaModel(mediaUrl, videoClickThroughUrl, cacheStatus);
        }

        @NonNull
        public Builder setCacheStatus(@NonNull CacheStatus cacheStatus) {
            this.cacheStatus = cacheStatus;
            return this;
        }

        @NonNull
        public Builder setMediaUrl(@NonNull String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        public Builder setVideoClickThroughUrl(@NonNull String videoClickThroughUrl) {
            this.videoClickThroughUrl = videoClickThroughUrl;
            return this;
        }
    }

}
