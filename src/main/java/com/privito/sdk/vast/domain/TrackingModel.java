package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.ParcelUtils;

/**
 * A URL to call on one playback event. Events: 1 error, 2 impression, 3 click tracking, 4 icon
 * click, 5 icon view, 6 companion view, 7 start, 8 first quartile, 9 midpoint, 10 third quartile,
 * 11 complete, 12 mute, 13 unmute, 14 pause, 15 resume, 16 fullscreen, 17 close, 18 close linear,
 * 19 companion click, 0 any other. A repeatable one is called each time its event happens, the
 * others once.
 */
public class TrackingModel implements Parcelable {

    /**
     * The index is the event number, so this order must match the numbers above and
     * VastEventTracker's constants; index 0 stays unused.
     */
    private static final String[] EVENTS = {null, "error", "impression", "clickTracking", "iconClick", "iconView",
            "creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "unmute",
            "pause", "resume", "fullscreen", "close", "closeLinear", "companionClick"};

    public final int event;
    @NonNull
    public final String url;
    @Nullable
    public final String offset;
    public final boolean repeatable;

    public TrackingModel(int event, @NonNull String url, @Nullable String offset, boolean repeatable) {
        this.event = event;
        this.url = url;
        this.offset = offset;
        this.repeatable = repeatable;
    }

    @NonNull
    public static TrackingModel fromTrackingEvent(@NonNull TrackingEvent trackingEvent) {
        int event = 0;
        // Starts at 1 to skip the null entry; a name with no match, or in a different case, gives
        // 0.
        for (int i = 1; i < EVENTS.length; i++) {
            if (EVENTS[i].equals(trackingEvent.event)) {
                event = i;
            }
        }
        // Models built from the document are never repeatable.
        return new TrackingModel(event, trackingEvent.url, trackingEvent.offset, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(event);
        dest.writeString(url);
        ParcelUtils.writeNullableString(dest, offset);
        dest.writeInt(repeatable ? 1 : 0);
    }

    @NonNull
    public static final Creator<TrackingModel> CREATOR = new Creator<TrackingModel>() {
        @Override
        public TrackingModel createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow writeToParcel's order:
            // event, URL, offset, repeatable flag.
            return new TrackingModel(source.readInt(), source.readString(), ParcelUtils.readNullableString(source), source.readInt() == 1);
        }

        @Override
        public TrackingModel[] newArray(int size) {
            return new TrackingModel[size];
        }
    };
}
