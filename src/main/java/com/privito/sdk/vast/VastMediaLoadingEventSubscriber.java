/*
 * Carries the load result for one video URL over EventManager: the static sendLoaded and sendError
 * post events carrying the URL and a file path or error message. An instance subscribed with
 * getEventActions passes only events for its own URL to its listener.
 */
package com.privito.sdk.vast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Hears when the video of one URL is stored, or failed to be.
 */
public class VastMediaLoadingEventSubscriber extends EventSubscriber {

    private static final String ACTION_LOADED = "com.privito.sdk.vast.MEDIA_LOADED";
    private static final String ACTION_ERROR = "com.privito.sdk.vast.MEDIA_ERROR";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_VALUE = "value";

    @NonNull
    private final String url;
    @Nullable
    private Listener listener;

    public VastMediaLoadingEventSubscriber(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public static String[] getEventActions() {
        // A fresh array each call; this is the list to hand to EventManager.subscribe, and a
        // subscriber registered without it is never called.
        return new String[]{ACTION_LOADED, ACTION_ERROR};
    }

    public static void sendLoaded(@NonNull Context context, @NonNull String url, @NonNull String filePath) {
        EventManager.getInstance().send(new Intent(ACTION_LOADED).putExtra(EXTRA_URL, url).putExtra(EXTRA_VALUE, filePath));
    }

    public static void sendError(@NonNull Context context, @NonNull String url, @Nullable String message) {
        EventManager.getInstance().send(new Intent(ACTION_ERROR).putExtra(EXTRA_URL, url).putExtra(EXTRA_VALUE, message));
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(@NonNull Intent event) {
        // Events are dropped while no listener is set and when their URL differs; a subscriber for
        // a.mp4 ignores a loaded event for b.mp4.
        if (listener != null && url.equals(event.getStringExtra(EXTRA_URL))) {
            if (ACTION_LOADED.equals(event.getAction())) {
                listener.onLoaded(url, event.getStringExtra(EXTRA_VALUE));
            } else {
                // Any action other than the loaded one is reported as an error, with the extra
                // value, possibly null, as its message.
                listener.onError(url, event.getStringExtra(EXTRA_VALUE));
            }
        }
    }

    public interface Listener {
        void onError(@NonNull String eventUrl, @Nullable String errorMessage);

        void onLoaded(@NonNull String eventUrl, @NonNull String filePath);
    }
}
