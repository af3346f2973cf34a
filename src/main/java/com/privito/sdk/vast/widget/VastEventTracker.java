/*
 * Sends a VastModel's tracking URLs for an event code on one shared background thread, so requests
 * go out one at a time in order. Non-repeatable entries are sent at most once per model,
 * remembered in sent until setVastModel replaces the model. Progress tracking polls the player
 * every 250 ms on the main looper and fires the quartile codes as the position crosses each
 * quarter; release stops it and drops the player.
 */
package com.privito.sdk.vast.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.vast.domain.TrackingModel;
import com.privito.sdk.vast.domain.VastModel;
import com.privito.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the tracking URLs of a VAST model on its playback events; the quartiles come from polling
 * the player's position while progress is tracked.
 */
public class VastEventTracker {

    private static final int ERROR = 1;
    private static final int IMPRESSION = 2;
    /**
     * Quartile codes are derived as FIRST_QUARTILE plus 0 to 2, so codes 9 and 10 are used without
     * names.
     */
    private static final int START = 7;
    private static final int FIRST_QUARTILE = 8;
    private static final int COMPLETE = 11;
    private static final int CLOSE = 17;
    private static final int CLOSE_LINEAR = 18;

    @NonNull
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Set<TrackingModel> sent = new HashSet<>();
    private int reachedQuarter;
    @Nullable
    private VastModel vast;
    @Nullable
    private MediaPlayerWrapper mediaPlayer;
    @NonNull
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                // Example: at position 10,500 of duration 20,000, 42,000 / 20,000 gives 2
                // quarters; the cap of 3 keeps the end from firing here, since COMPLETE comes from
                // trackComplete.
                final int quarter = Math.min(4 * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration(), 3);
                // Fires every quarter skipped between two polls; after a seek back reachedQuarter
                // drops, and the sent set stops non-repeatable entries from going out again.
                for (int i = reachedQuarter + 1; i <= quarter; i++) {
                    track(FIRST_QUARTILE + i - 1);
                }
                reachedQuarter = quarter;
            }
            // Reposts even without a player, so polling continues until stopProgressTracking or
            // release.
            handler.postDelayed(this, 250);
        }
    };

    public void setVastModel(@NonNull VastModel vast) {
        this.vast = vast;
        sent.clear();
        reachedQuarter = 0;
    }

    public void setMediaPlayer(@NonNull MediaPlayerWrapper mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    private void track(int event) {
        if (vast == null) {
            return;
        }
        for (final TrackingModel tracking : vast.trackings) {
            if (tracking.event == event && (tracking.repeatable || sent.add(tracking))) {
                SENDER.execute(() -> {
                    try {
                        new HttpClient().execute(new HttpRequest.RequestBuilder().setUrl(tracking.url).build());
                    } catch (IOException e) {
                        // A failed request is only logged; the entry stays in sent and is not
                        // retried.
                        VASTLog.error("Tracking failed: " + tracking.url, e);
                    }
                });
            }
        }
    }

    public void trackStart() {
        track(IMPRESSION);
        track(START);
    }

    public void trackComplete() {
        track(COMPLETE);
    }

    public void trackClose() {
        track(CLOSE);
    }

    public void trackCloseLinear() {
        track(CLOSE_LINEAR);
    }

    public void trackError() {
        track(ERROR);
    }

    public void startProgressTracking() {
        // Removing first keeps repeated calls from running several polling loops.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void stopProgressTracking() {
        handler.removeCallbacks(progressTask);
    }

    public void release() {
        stopProgressTracking();
        mediaPlayer = null;
    }
}
