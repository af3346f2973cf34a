/*
 * Turns a parsed Vast document into an immutable, parcelable ad model. The model holds the chosen
 * video, a flat list of tracking URLs, an optional companion ad and an optional icon.
 * Processor.prepare makes the selection through the supplied pickers and gathers every tracking
 * URL from the creative, icon and companion into one list. A Builder from newBuilder lets callers
 * rebuild the model with a changed media part through a Setter callback. The parcel methods write
 * and read the four parts in a fixed order.
 */
package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.privito.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class VastModel implements Parcelable {

    @Nullable
    public final VastMediaModel mediaModel;

    @NonNull
    public final List<TrackingModel> trackings;

    @Nullable
    public final CompanionAdModel companionAdModel;

    @Nullable
    public final IconModel iconModel;

    /**
     * Reads in exactly the order writeToParcel writes: media model, tracking list, companion,
     * icon.
     */
    private VastModel(@NonNull Parcel source) {
        mediaModel = ParcelUtils.readNullableParcelable(source, VastMediaModel.CREATOR);
        trackings = Collections.unmodifiableList(source.createTypedArrayList(TrackingModel.CREATOR));
        companionAdModel = ParcelUtils.readNullableParcelable(source, CompanionAdModel.CREATOR);
        iconModel = ParcelUtils.readNullableParcelable(source, IconModel.CREATOR);
    }

    @VisibleForTesting
    VastModel(@Nullable VastMediaModel mediaModel,
              @NonNull List<TrackingModel> trackings,
              @Nullable CompanionAdModel companionAdModel,
              @Nullable IconModel iconModel) {
        this.mediaModel = mediaModel;
        // Collections.unmodifiableList returns a view, so later changes to the list passed in show
        // through this field.
        this.trackings = Collections.unmodifiableList(trackings);
        this.companionAdModel = companionAdModel;
        this.iconModel = iconModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasCompanionAd() {
        return companionAdModel != null;
    }

    public boolean hasVideo() {
        return mediaModel != null;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeNullableParcelable(dest, flags, mediaModel);
        dest.writeTypedList(trackings);
        ParcelUtils.writeNullableParcelable(dest, flags, companionAdModel);
        ParcelUtils.writeNullableParcelable(dest, flags, iconModel);
    }

    @NonNull
    public static final Creator<VastModel> CREATOR = new VastModelParcelCreator();

    private static class VastModelParcelCreator implements Creator<VastModel> {
        @NonNull
        @Override
        public VastModel createFromParcel(@NonNull Parcel source) {
            return new VastModel(source);
        }
        @NonNull
        @Override
        public VastModel[] newArray(int size) {
            return new VastModel[size];
        }
    }

    public static class Builder {

        @Nullable
        private VastMediaModel.Builder mediaModelBuilder;

        @Nullable
        private final List<TrackingModel> trackings;

        @Nullable
        private final IconModel iconModel;

        @Nullable
        private final CompanionAdModel companionAdModel;

        /**
         * Only the media part gets its own builder; trackings, icon and companion are carried over
         * by reference. A model without video starts with no media builder.
         */
        Builder(@NonNull VastModel vastModel) {
            if (vastModel.mediaModel != null) {
                mediaModelBuilder = vastModel.mediaModel.newBuilder();
            }
            trackings = vastModel.trackings;
            iconModel = vastModel.iconModel;
            companionAdModel = vastModel.companionAdModel;
        }

        @Nullable
        public VastModel build() {
            if (trackings != null) {
                // The media part is rebuilt through VastMediaModel.Builder.build. A media URL that
                // has been set to empty therefore produces a model with no video, not a failure.
                return new VastModel(mediaModelBuilder != null ? mediaModelBuilder.build() : null, trackings, companionAdModel, iconModel);
            }
            return null;
        }

        @NonNull
        public Builder setVastMediaModel(@NonNull Setter<VastMediaModel.Builder> builder) {
            // Creates an empty media builder when the model had no video. It then keeps whatever
            // builder the setter returns, which need not be the one passed in.
            if (mediaModelBuilder == null) {
                mediaModelBuilder = new VastMediaModel.Builder();
            }
            mediaModelBuilder = builder.set(mediaModelBuilder);
            return this;
        }
    }

    /**
     * Callback that receives a builder and returns the builder to keep.
     */
    public interface Setter<T> {
        T set(@NonNull T argument);
    }

    @Keep
    public final static class Processor {

        private Processor() {
        }

        @Nullable
        public static VastModel prepare(@NonNull Vast vast,
                                        @Nullable MediaFiles.Picker mediaFilePicker,
                                        @Nullable Icon.Picker iconPicker,
                                        @Nullable Companion.Picker companionPicker) {
            MediaFile mediaFile = vast.pickMediaFile(mediaFilePicker);
            List<TrackingModel> trackings = new ArrayList<>();
            VastMediaModel vastMediaModel = null;

            if (mediaFile != null) {
                // A STREAMING delivery maps to the STREAMING cache status; any other delivery
                // starts as IS_LOADING.
                CacheStatus cacheStatus = mediaFile.delivery.equals(MediaFile.Delivery.STREAMING)
                        ? new CacheStatus(CacheStatus.Status.STREAMING)
                        : new CacheStatus(CacheStatus.Status.IS_LOADING);
                vastMediaModel = new VastMediaModel(mediaFile, cacheStatus);
                if (mediaFile.creative != null) {
                    if (mediaFile.creative.adInfo != null) {
                        // Tracking entries are appended in a fixed order: the creative's error
                        // URL, then impressions, ad tracking events and the creative's own
                        // tracking events. Icon click and view URLs follow, and companion click
                        // and creative-view URLs come last. The error URL is the only entry
                        // created with true as its last argument. Each entry is tagged with the
                        // numeric code passed as its first argument.
                        if (mediaFile.creative.adInfo.error != null) {
                            trackings.add(new TrackingModel(1, mediaFile.creative.adInfo.error.url, null, true));
                        }
                        for (ImpressionEvent impressionEvent : mediaFile.creative.adInfo.impressions) {
                            trackings.add(new TrackingModel(2, impressionEvent.url, null, false));
                        }
                    }
                    if (mediaFile.creative.adTracking != null) {
                        for (AdTrackingEvent adTrackingEvent : mediaFile.creative.adTracking.events) {
                            trackings.add(new TrackingModel(3, adTrackingEvent.url, null, false));
                        }
                    }
                    if (!mediaFile.creative.trackingEvents.isEmpty()) {
                        for (TrackingEvent trackingEvent : mediaFile.creative.trackingEvents) {
                            trackings.add(TrackingModel.fromTrackingEvent(trackingEvent));
                        }
                    }
                }
            }

            // The icon comes only from the media file, so there is none without a video. The
            // companion falls back to the Vast document itself when no media file was picked.
            Icon icon = mediaFile == null ? null : mediaFile.pickIcon(iconPicker);
            IconModel iconModel = icon == null ? null : new IconModel(icon);

            Companion companion = mediaFile == null ? vast.pickCompanion(companionPicker) : mediaFile.pickCompanion(companionPicker);
            CompanionAdModel companionAdModel = companion == null ? null : new CompanionAdModel(companion);
            if (iconModel != null) {
                for (String icoClickTracking : iconModel.clickTrackings) {
                    trackings.add(new TrackingModel(4, icoClickTracking, null, false));
                }
                for (String icoViewTracking : iconModel.viewTrackings) {
                    trackings.add(new TrackingModel(5, icoViewTracking, null, false));
                }
            }
            if (companionAdModel != null) {
                for (String compClickTracking : companionAdModel.clickTrackings) {
                    trackings.add(new TrackingModel(19, compClickTracking, null, false));
                }
                for (String compViewTracking : companionAdModel.creativeViewTrackings) {
                    trackings.add(new TrackingModel(6, compViewTracking, null, false));
                }
            }

            // A result needs either a non-empty media URL or a companion. Example: no media file
            // but a companion found gives a model with a null media part and only companion
            // trackings. A media file with an empty URL and no companion gives null.
            if (!TextUtils.isEmpty(mediaFile == null ? null : mediaFile.url) || companionAdModel != null) {
                return new VastModel(vastMediaModel, trackings, companionAdModel, iconModel);
            }

            return null;
        }
    }

}
