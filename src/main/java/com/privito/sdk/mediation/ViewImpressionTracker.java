/*
 * Turns visibility events from a ViewVisibilityTracker into an impression once the view has stayed
 * visible for impressionOptions.minTimeViewedMillis. When a view becomes visible, its start time
 * is recorded and a runnable polls every 250 ms on the main-thread handler. An invisible event
 * resets the timing. If the tracker no longer has a view, the poll destroys everything. Once the
 * time has elapsed, tracking is reset and listener.recordImpression is called. Instances come only
 * from from(), which returns null when no visibility tracker can be built.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Printer;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;

public class ViewImpressionTracker implements ViewVisibilityTracker.Listener {

    @NonNull
    private final Handler handler;
    @NonNull
    private final Runnable impressionRunnable;
    @NonNull
    private final ViewVisibilityTracker visibilityTracker;
    /**
     * The view currently being timed; null means no timing is in progress.
     */
    @Nullable
    private View pollingView;
    /**
     * Uptime at which the current view became visible; 0 means not timing.
     */
    private long startTimeMillis;

    private ViewImpressionTracker(@NonNull final Listener listener,
                                  @NonNull final ImpressionOptions impressionOptions,
                                  @NonNull final ViewVisibilityTracker visibilityTracker,
                                  @NonNull final Handler handler) {
        this.visibilityTracker = visibilityTracker;
        this.handler = handler;
        this.impressionRunnable = new Runnable() {
            @Override
            public void run() {
                View view = visibilityTracker.getView();
                // The tracker has lost its view, so polling stops and the tracker is torn down.
                if (view == null) {
                    destroy();
                } else if (isMinTimeElapsed()) {
                    // Reset before recording so no further poll runs; another impression is only
                    // timed after the next onViewVisible.
                    resetTracking();
                    listener.recordImpression(view);
                } else {
                    // Polls in 250 ms steps, so an impression can be recorded up to about 250 ms
                    // after the minimum time is reached.
                    handler.postDelayed(impressionRunnable, 250L);
                }
            }

            private boolean isMinTimeElapsed() {
                boolean isMinTimeElapsed = false;
                // Example: with a minimum of 1000 ms and a start at 5000, a poll at 5750 sees 750
                // and reposts, and the poll at 6000 sees 1000 and records.
                long pollingTimeMillis = SystemClock.uptimeMillis() - startTimeMillis;
                if (pollingTimeMillis >= impressionOptions.minTimeViewedMillis) {
                    isMinTimeElapsed = true;
                }
                return isMinTimeElapsed;
            }
        };
        // Registers this object for the visibility tracker's visible and invisible events.
        visibilityTracker.setListener(this);
    }

    @Nullable
    public static ViewImpressionTracker from(@NonNull View rootView,
                                             @NonNull Listener listener,
                                             @NonNull ImpressionOptions impressionOptions,
                                             @NonNull VisibilityChecker visibilityChecker) {
        ViewVisibilityTracker visibilityTracker = ViewVisibilityTracker.from(rootView, impressionOptions, visibilityChecker);
        if (visibilityTracker == null) {
            return null;
        }
        return new ViewImpressionTracker(listener, impressionOptions, visibilityTracker, new Handler(Looper.getMainLooper()));
    }

    public void destroy() {
        visibilityTracker.destroy();
        resetTracking();
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        // Repeated visible events for the same view neither restart the timer nor post duplicate
        // runnables.
        if (!view.equals(pollingView)) {
            pollingView = view;
            startTimeMillis = SystemClock.uptimeMillis();
            handler.postDelayed(
                    impressionRunnable,
                    250L
            );
        }
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        // Any invisible event drops the partial timing, so the minimum time must be met in one
        // continuous stretch.
        resetTracking();
    }

    private void resetTracking() {
        handler.removeCallbacks(impressionRunnable);
        pollingView = null;
        startTimeMillis = 0L;
    }

    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ViewImpressionTracker(" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        pw.println(prefix + "  pollingView:");
        if (pollingView instanceof NativeAdView) {
            ((NativeAdView) pollingView).dump(pw, prefix + "    ");
        } else {
            pw.println(prefix + "    " + pollingView);
        }
        visibilityTracker.dump(pw, prefix + "  ");
    }

    @Override
    @NonNull
    public String toString() {
        // A zero start time is printed as "empty".
        return "startTimeMillis:" + (startTimeMillis == 0 ? "empty" : DateUtils.formatElapsedTime(startTimeMillis));
    }

    public interface Listener {
        void recordImpression(@NonNull View view);
    }
}
