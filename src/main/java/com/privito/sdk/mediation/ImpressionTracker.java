/*
 * Records an ad impression once a view has stayed visible for a minimum time. addView registers
 * the view with a VisibilityTracker. The tracker's listener moves views that turn visible into a
 * polling map, restarting their clock, and removes views that turn invisible. A polling task on
 * the main looper runs every 250 ms while views remain; it records the impression of each view
 * visible long enough and then stops tracking that view. The public constructor uses weak-keyed
 * maps, so views referenced nowhere else can drop out of tracking.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImpressionTracker {

    public interface ImpressionInterface {
        boolean isImpressionRecorded();

        void recordImpression(View view);
    }

    static class TrackedImpression {
        @NonNull
        final ImpressionInterface impressionInterface;
        @NonNull
        final VisibilityChecker visibilityChecker;
        @NonNull
        final ImpressionOptions impressionOptions;
        /**
         * Reset when the view enters polling, so viewing time counts from the latest time the view
         * became visible, not from registration.
         */
        long startTimeMillis;

        TrackedImpression(@NonNull ImpressionInterface impressionInterface, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions) {
            this.impressionInterface = impressionInterface;
            this.visibilityChecker = visibilityChecker;
            this.impressionOptions = impressionOptions;
            startTimeMillis = SystemClock.uptimeMillis();
        }

        boolean isMinTimeViewed() {
            // uptimeMillis stops during deep sleep. With the default 1000 ms, a view that began
            // polling at 5000 qualifies at 6000 or later.
            return SystemClock.uptimeMillis() - startTimeMillis >= impressionOptions.minTimeViewedMillis;
        }
    }

    @VisibleForTesting
    class ImpressionPollingTask implements Runnable {
        @NonNull
        private final ArrayList<View> viewsToRemove = new ArrayList<>();

        @Override
        public void run() {
            // Cleared first, so the schedulePolling call at the end can post the next run.
            pollingScheduled = false;
            for (Map.Entry<View, TrackedImpression> entry : pollingViews.entrySet()) {
                final TrackedImpression impressionInfo = entry.getValue();
                if (impressionInfo.isMinTimeViewed()) {
                    final View view = entry.getKey();
                    // An impression that is already recorded is not recorded again, but the view
                    // is still removed.
                    if (!impressionInfo.impressionInterface.isImpressionRecorded()) {
                        impressionInfo.impressionInterface.recordImpression(view);
                    }
                    viewsToRemove.add(view);
                }
            }
            for (View view : viewsToRemove) {
                removeView(view);
            }
            viewsToRemove.clear();
            // Polling stops by itself once no visible view is left waiting.
            if (!pollingViews.isEmpty()) {
                schedulePolling();
            }
        }
    }

    @NonNull
    private final Map<View, TrackedImpression> trackedViews;
    @NonNull
    private final Map<View, TrackedImpression> pollingViews;
    @NonNull
    private final VisibilityTracker visibilityTracker;
    @Nullable
    @VisibleForTesting
    VisibilityTracker.Listener visibilityListener;
    @NonNull
    private final Handler handler;
    @NonNull
    private final ImpressionPollingTask pollingTask;
    private boolean pollingScheduled;

    public ImpressionTracker(@NonNull Context context) {
        this(
                new WeakHashMap<View, TrackedImpression>(),
                new WeakHashMap<View, TrackedImpression>(),
                VisibilityTracker.build(context),
                new Handler(Looper.getMainLooper()));
    }

    @VisibleForTesting
    ImpressionTracker(
            @NonNull Map<View, TrackedImpression> trackedViews,
            @NonNull Map<View, TrackedImpression> pollingViews,
            @NonNull VisibilityTracker visibilityTracker,
            @NonNull Handler handler
    ) {
        this.trackedViews = trackedViews;
        this.pollingViews = pollingViews;
        this.visibilityTracker = visibilityTracker;
        // A view hidden before its minimum time leaves polling, so its timer restarts from zero
        // the next time it is shown.
        this.visibilityListener = new VisibilityTracker.Listener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews) {
                for (View visibleView : visibleViews) {
                    addPollingView(visibleView);
                }
                for (View invisibleView : invisibleViews) {
                    removePollingView(invisibleView);
                }
                schedulePolling();
            }
        };
        this.visibilityTracker.setListener(visibilityListener);
        this.handler = handler;
        this.pollingTask = new ImpressionPollingTask();
    }

    /**
     * Starts tracking the view until its impression is recorded.
     */
    public void addView(@NonNull View banner, @NonNull ImpressionInterface impressionInterface, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        trackView(banner, new TrackedImpression(impressionInterface, visibilityChecker, impressionOptions));
    }

    @VisibleForTesting
    void trackView(@NonNull View view, @NonNull TrackedImpression impressionInfo) {
        // Registering the same info object again does nothing. Any other info replaces the old
        // entry, because removeView first clears the view from both maps and from the visibility
        // tracker.
        if (trackedViews.get(view) == impressionInfo) {
            return;
        }
        removeView(view);
        // A view whose impression is already recorded stays untracked after the removal above.
        if (impressionInfo.impressionInterface.isImpressionRecorded()) {
            return;
        }
        trackedViews.put(view, impressionInfo);
        visibilityTracker.addView(view, impressionInfo.visibilityChecker, impressionInfo.impressionOptions);
    }

    public void removeView(@NonNull View view) {
        trackedViews.remove(view);
        pollingViews.remove(view);
        visibilityTracker.untrack(view);
    }

    public void clear() {
        trackedViews.clear();
        pollingViews.clear();
        visibilityTracker.clear();
        handler.removeMessages(0);
        // Reset so that the next visibility update can schedule polling again.
        pollingScheduled = false;
    }

    /**
     * Unlike clear, this also destroys the visibility tracker and drops the listener.
     */
    public void destroy() {
        clear();
        visibilityTracker.destroy();
        visibilityListener = null;
    }

    @VisibleForTesting
    void schedulePolling() {
        // At most one polling run is pending at a time; calls made while one is queued do nothing.
        if (pollingScheduled) {
            return;
        }
        pollingScheduled = true;
        handler.postDelayed(pollingTask, 250L);
    }

    private void addPollingView(@NonNull View view) {
        final TrackedImpression impressionInfo = trackedViews.get(view);
        // A view reported visible but no longer in trackedViews is also removed from the
        // visibility tracker, so it stops being reported.
        if (impressionInfo == null) {
            removeView(view);
            return;
        }
        final TrackedImpression pollingInfo = pollingViews.get(view);
        // A view already polling with the same info keeps its start time, so repeated visible
        // reports do not restart the count.
        if (pollingInfo != null && impressionInfo.equals(pollingInfo)) {
            return;
        }
        impressionInfo.startTimeMillis = SystemClock.uptimeMillis();
        pollingViews.put(view, impressionInfo);
    }

    private void removePollingView(@NonNull View view) {
        pollingViews.remove(view);
    }

    /**
     * Prints a debug listing of both maps, using NativeAdView's own dump for native ad views, and
     * then the visibility tracker's dump.
     */
    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ImpressionTracker(pollingScheduled:" + pollingScheduled + ") {"
                + Integer.toHexString(System.identityHashCode(this)) + "}");
        pw.println(prefix + "  trackedViews:");
        for (Map.Entry<View, TrackedImpression> entry : trackedViews.entrySet()) {
            if (entry.getKey() instanceof NativeAdView) {
                ((NativeAdView) entry.getKey()).dump(pw, prefix + "    ");
            } else {
                pw.println(prefix + "    " + entry.getKey().toString());
            }
        }
        pw.println(prefix + "  pollingViews:");
        for (Map.Entry<View, TrackedImpression> entry : pollingViews.entrySet()) {
            if (entry.getKey() instanceof NativeAdView) {
                ((NativeAdView) entry.getKey()).dump(pw, prefix + "    ");
            } else {
                pw.println(prefix + "    " + entry.getKey().toString());
            }
        }
        visibilityTracker.dump(pw, prefix + "  ");
    }
}
