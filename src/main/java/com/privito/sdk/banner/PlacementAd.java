package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;

import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The ads placed in one stream, by their position in the combined list. An ad takes its place once
 * it has loaded; the items from that position on move one down.
 */
public class PlacementAd {

    @NonNull
    public final String placementId = UUID.randomUUID().toString();
    @NonNull
    private final AdStorage storage;
    @Nullable
    private final AdEventCallback eventCallback;
    @NonNull
    private final TreeMap<Integer, NativeAd> placed = new TreeMap<>();
    @Nullable
    private StreamAdPositioning positioning;
    @Nullable
    private InFeedPoolSettings settings;
    @Nullable
    private OnChangeListener listener;
    private int originalCount;
    private int visibleStart;
    private int visibleEnd;
    private boolean resumed = true;
    private boolean destroyed;

    public PlacementAd(@NonNull AdStorage storage, @Nullable final AdEventCallback eventCallback) {
        this.storage = storage;
        this.eventCallback = eventCallback;
    }

    public void setOnChangeListener(@Nullable OnChangeListener listener) {
        this.listener = listener;
    }

    public void setPositioning(@Nullable StreamAdPositioning positioning) {
        this.positioning = positioning;
    }

    public void setSettings(@Nullable InFeedPoolSettings settings) {
        this.settings = settings;
    }

    public void setOriginalCount(int count) {
        originalCount = count;
    }

    public void setVisibleRange(int start, int end) {
        visibleStart = start;
        visibleEnd = end;
    }

    /** The next position that should hold an ad and holds none, or -1. */
    private int nextFreePosition() {
        if (positioning == null) {
            return -1;
        }
        int last = -1;
        for (int position : positioning.positions) {
            if (position > originalCount + placed.size()) {
                return -1;
            }
            if (!placed.containsKey(position)) {
                return position;
            }
            last = position;
        }
        for (int position = last + positioning.interval; positioning.interval > 0 && last >= 0
                && position <= originalCount + placed.size(); position += positioning.interval) {
            if (!placed.containsKey(position)) {
                return position;
            }
        }
        return -1;
    }

    /** Places the loaded ads at the free positions, and loads more while positions stay free. */
    public void placeAds() {
        if (destroyed) {
            return;
        }
        boolean changed = false;
        for (int position = nextFreePosition(); position >= 0; position = nextFreePosition()) {
            final NativeAd ad = storage.take();
            if (ad == null) {
                break;
            }
            if (resumed) {
                ad.onActivityResumed();
            }
            placed.put(position, ad);
            changed = true;
        }
        if (nextFreePosition() >= 0) {
            storage.fill(settings == null ? 1 : Math.max(1, settings.size), new AdEventCallback() {
                @Override
                public void onAdLoaded() {
                    placeAds();
                    if (eventCallback != null) {
                        eventCallback.onAdLoaded();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (eventCallback != null) {
                        eventCallback.onAdOpened();
                    }
                }

                @Override
                public void onAdFailed(ResponseStatus error) {
                    if (eventCallback != null) {
                        eventCallback.onAdFailed(error);
                    }
                }

                @Override
                public void onAdCompleted() {
                    if (eventCallback != null) {
                        eventCallback.onAdCompleted();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (eventCallback != null) {
                        eventCallback.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (eventCallback != null) {
                        eventCallback.onAdClosed();
                    }
                }
            });
        }
        if (changed && listener != null) {
            listener.onChanged();
        }
    }

    public int getAdjustedCount() {
        return originalCount + placed.size();
    }

    public int getOriginalPosition(int position) {
        return position - placed.headMap(position).size();
    }

    public boolean isPlacedPosition(int position) {
        return placed.containsKey(position);
    }

    @Nullable
    public NativeAd getPlacedAd(int position) {
        return placed.get(position);
    }

    public void onPause() {
        resumed = false;
        for (NativeAd ad : placed.values()) {
            ad.onActivityPaused();
        }
    }

    public void onResume() {
        resumed = true;
        for (NativeAd ad : placed.values()) {
            ad.onActivityResumed();
        }
    }

    public void destroy() {
        destroyed = true;
        for (NativeAd ad : placed.values()) {
            ad.onActivityDestroyed();
        }
        placed.clear();
    }

    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "PlacementAd " + placementId + " visible [" + visibleStart + ", " + visibleEnd + ") of " + getAdjustedCount());
        for (Map.Entry<Integer, NativeAd> entry : placed.entrySet()) {
            entry.getValue().dump2(pw, prefix + "  " + entry.getKey() + ": ");
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
