/*
 * Drives the base VisibilityTracker's checks from the view hierarchy's pre-draw events. Adding a
 * view registers this tracker as an OnPreDrawListener on the root view's ViewTreeObserver and
 * schedules a check. The observer is held weakly and registration happens only when the observer
 * differs from the one held. Each pre-draw asks for a check, but the visibilityScheduled flag
 * allows only one pending check at a time, posted 100 ms later on the main-thread handler. The
 * flag is reset when that check runs or when clear() removes it.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class PreDrawVisibilityTracker extends VisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    @NonNull
    private final Handler handler;
    @NonNull
    private final VisibilityCheckRunnable visibilityRunnable;
    /**
     * Held weakly so a detached window's observer is not kept alive; compared in onViewAdded so
     * the listener is not added twice to the same observer.
     */
    @VisibleForTesting
    @Nullable
    WeakReference<ViewTreeObserver> observerRef;
    /**
     * True while a check is posted and has not yet run; this lets a burst of pre-draw events share
     * one check.
     */
    private boolean visibilityScheduled;
    /**
     * Counts pre-draw events; it is only reported by toString and dump.
     */
    private int preDrawCounter;

    PreDrawVisibilityTracker() {
        // Weak keys drop entries once their views are no longer referenced elsewhere; the handler
        // runs checks on the main thread.
        this(new WeakHashMap<View, ViewEntry>(10), new Handler(Looper.getMainLooper()));
    }

    @VisibleForTesting
    PreDrawVisibilityTracker(@NonNull Map<View, ViewEntry> trackedViews,
                             @NonNull Handler handler) {
        super(trackedViews);
        this.handler = handler;
        this.visibilityRunnable = new VisibilityCheckRunnable();
    }

    @Override
    public void clear() {
        visibilityScheduled = false;
        // Removes the pending delayed check, since posted runnables carry what 0; the flag is
        // reset first so the next event can schedule again.
        handler.removeMessages(0);
        super.clear();
    }

    @Override
    public void destroy() {
        // Removing a listener from an observer that is no longer alive throws, hence the isAlive
        // check.
        if (observerRef != null) {
            final ViewTreeObserver oldViewTreeObserver = observerRef.get();
            if (oldViewTreeObserver != null && oldViewTreeObserver.isAlive()) {
                oldViewTreeObserver.removeOnPreDrawListener(this);
            }
            observerRef.clear();
        }
        super.destroy();
    }

    @Override
    protected void onViewAdded(@NonNull View rootView) {
        final View treeLookupView = ViewUtils.findRootView(rootView);
        if (treeLookupView != null) {
            final ViewTreeObserver newViewTreeObserver = treeLookupView.getViewTreeObserver();
            final ViewTreeObserver oldViewTreeObserver;
            if (observerRef == null) {
                oldViewTreeObserver = null;
            } else {
                oldViewTreeObserver = observerRef.get();
            }
            // A dead observer is skipped entirely, and no check is scheduled for it.
            if (newViewTreeObserver.isAlive()) {
                if (!newViewTreeObserver.equals(oldViewTreeObserver)) {
                    newViewTreeObserver.addOnPreDrawListener(this);
                    observerRef = new WeakReference<>(newViewTreeObserver);
                }
                // Scheduled even when the observer is unchanged, so a newly added view is checked
                // without waiting for a redraw.
                scheduleVisibilityCheck();
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        preDrawCounter++;
        scheduleVisibilityCheck();
        // Returning true lets the frame draw; the tracker only observes it.
        return true;
    }

    /**
     * Example: three pre-draws within 100 ms post one check; the first pre-draw after that check
     * runs posts another.
     */
    private void scheduleVisibilityCheck() {
        if (!visibilityScheduled) {
            visibilityScheduled = true;
            handler.postDelayed(visibilityRunnable, 100L);
        }
    }

    @Override
    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "PreDrawVisibilityTracker (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        for (Map.Entry<View, ViewEntry> entry : trackedViews.entrySet()) {
            if (entry.getKey() instanceof NativeAdView) {
                ((NativeAdView) entry.getKey()).dump(pw, prefix + "  ");
            } else {
                pw.println(prefix + "  " + entry.getKey().toString());
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString() +
                "preDrawCounter:" + preDrawCounter + ", visibilityScheduled:" + visibilityScheduled;
    }

    private class VisibilityCheckRunnable extends VisibilityTracker.VisibilityNotifier {

        @Override
        public void run() {
            // Reset before the check runs so that a pre-draw during or after it can schedule the
            // next one.
            visibilityScheduled = false;
            super.run();
        }
    }
}
