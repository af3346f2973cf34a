/*
 * Turns an AdData holding a VAST tag into a loaded one in two steps. NativeAdVastLoader parses the
 * tag. If the parsed media's cache status is IS_LOADING, the loader subscribes to media-loading
 * events for that URL and starts NativeAdVastCacheLoader. The callback then gets onLoaded with the
 * status changed to LOADED and the file path, or onFailed. The subscriber field is the state that
 * cancel drops, and only the latest subscriber is kept.
 */
package com.privito.sdk.external;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdVastCacheLoader;
import com.privito.sdk.mediation.NativeAdVastLoader;
import com.privito.sdk.vast.EventManager;
import com.privito.sdk.vast.VastMediaLoadingEventSubscriber;
import com.privito.sdk.vast.domain.CacheStatus;
import com.privito.sdk.vast.domain.VastMediaModel;

import java.io.IOException;

/**
 * Parses the VAST document of an ad and, when its video is to be stored first, stores it: the ad
 * comes back with its video streaming or stored.
 */
class VideoLoader {

    @NonNull
    private final Context context;
    @NonNull
    private final NativeAdVastLoader vastLoader;
    @Nullable
    private VastMediaLoadingEventSubscriber subscriber;

    VideoLoader(@NonNull Context context) {
        this.context = context;
        this.vastLoader = new NativeAdVastLoader(context);
    }

    void load(@NonNull NativeAdData.AdData adData, @NonNull final Callback callback) {
        vastLoader.load(adData, new NativeAdVastLoader.Listener() {
            @Override
            public void onVastLoaded(@NonNull final NativeAdData.AdData loaded) {
                // No tag, no model, no media model, or any cache status other than IS_LOADING: the
                // parsed ad goes straight to the callback with nothing stored.
                final VastMediaModel media = loaded.vastTag == null || loaded.vastTag.vast == null ? null : loaded.vastTag.vast.mediaModel;
                if (media == null || media.cacheStatus.status != CacheStatus.Status.IS_LOADING) {
                    callback.onLoaded(loaded);
                    return;
                }
                // Keyed by the media URL, so only events about this video reach the listener.
                subscriber = new VastMediaLoadingEventSubscriber(media.mediaUrl);
                subscriber.setListener(new VastMediaLoadingEventSubscriber.Listener() {
                    @Override
                    public void onError(@NonNull String eventUrl, @Nullable String errorMessage) {
                        // Both outcomes unsubscribe before calling back, so a later event for the
                        // same URL cannot call the callback a second time.
                        cancel();
                        callback.onFailed(new IOException(errorMessage));
                    }

                    @Override
                    public void onLoaded(@NonNull String eventUrl, @NonNull String filePath) {
                        cancel();
                        callback.onLoaded(NativeAdData.AdData.updateCacheStatus(loaded, new CacheStatus(CacheStatus.Status.LOADED, filePath)));
                    }
                });
                // Subscribing before the cache loader starts means the subscriber is already
                // registered when the loader reports.
                EventManager.getInstance().subscribe(subscriber, VastMediaLoadingEventSubscriber.getEventActions());
                new NativeAdVastCacheLoader(context).load(media);
            }

            @Override
            public void onVastFailedToLoad(@NonNull IOException e) {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Can be called at any time and more than once; once it has run, no media event reaches the
     * callback.
     */
    void cancel() {
        vastLoader.cancel();
        if (subscriber != null) {
            EventManager.getInstance().unsubscribe(subscriber);
            subscriber = null;
        }
    }

    interface Callback {
        void onLoaded(@NonNull NativeAdData.AdData adData);

        void onFailed(@NonNull IOException e);
    }
}
