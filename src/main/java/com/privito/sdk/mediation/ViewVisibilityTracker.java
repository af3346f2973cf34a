/*
 * Reports whether one view is visible by sampling it on the main thread. It samples at most once
 * per 100 ms while the view's window keeps drawing. Each pre-draw pass of the root's
 * ViewTreeObserver calls scheduleCheck, and the scheduled flag folds repeated passes into one
 * delayed check. That check asks the VisibilityChecker about the view and forwards the answer to
 * the listener. The view and observer are held weakly, and a check that finds the view collected
 * tears the tracker down.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class ViewVisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    @NonNull
    private final Handler handler;
    @NonNull
    private final WeakReference<ViewTreeObserver> observerRef;
    @NonNull
    private final WeakReference<View> viewRef;
    @NonNull
    private final Runnable visibilityCheck;
    /**
     * True while a check is posted and has not yet run; stop and the check itself clear it, so the
     * next pre-draw can post again.
     */
    private boolean scheduled;
    @Nullable
    private Listener listener;

    private ViewVisibilityTracker(
            @NonNull final View view,
            @NonNull final VisibilityChecker checker,
            @NonNull final VisibilityOptions options,
            @NonNull final ViewTreeObserver viewTreeObserver
    ) {
        // Checks are posted to the main looper, so the checker and the listener always run on the
        // UI thread.
        this(view, checker, options, viewTreeObserver, new Handler(Looper.getMainLooper()));
    }

    private ViewVisibilityTracker(
            @NonNull final View view,
            @NonNull final VisibilityChecker checker,
            @NonNull final VisibilityOptions options,
            @NonNull final ViewTreeObserver viewTreeObserver,
            @NonNull final Handler handler
    ) {
        this.handler = handler;
        this.observerRef = new WeakReference<>(viewTreeObserver);
        this.viewRef = new WeakReference<>(view);
        this.visibilityCheck = new Runnable() {
            @Override
            public void run() {
                // Cleared before checking, so a pre-draw caused by the listener's own work can
                // schedule the next check.
                scheduled = false;
                View checkedView = viewRef.get();
                if (checkedView != null) {
                    if (listener != null) {
                        if (checker.isVisible(checkedView, options)) {
                            listener.onViewVisible(checkedView);
                        } else {
                            listener.onViewInvisible(checkedView);
                        }
                    }
                } else {
                    // The view has been garbage-collected and nothing remains to observe, so the
                    // tracker unhooks itself from the tree observer.
                    destroy();
                }
            }
        };
        // Registered before the first check so later frames keep sampling; the first check is
        // posted even if no frame is ever drawn.
        viewTreeObserver.addOnPreDrawListener(this);
        scheduleCheck();
    }

    @Nullable
    public static ViewVisibilityTracker from(
            @NonNull final View view,
            @NonNull final VisibilityOptions options,
            @NonNull final VisibilityChecker checker
    ) {
        // Uses the observer of the root returned by ViewUtils.findRootView. Returns null when
        // there is no root or its observer is no longer alive, so callers must handle a missing
        // tracker.
        final View treeView = ViewUtils.findRootView(view);
        if (treeView != null) {
            final ViewTreeObserver viewTreeObserver = treeView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                return new ViewVisibilityTracker(view, checker, options, viewTreeObserver);
            }
        }
        return null;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Cancels any posted check and detaches the pre-draw hook; the view reference is kept, so
     * resume can restart sampling.
     */
    public void stop() {
        handler.removeCallbacks(visibilityCheck);
        scheduled = false;
        final ViewTreeObserver viewTreeObserver = observerRef.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
    }

    public void resume() {
        final ViewTreeObserver viewTreeObserver = observerRef.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(this);
            scheduleCheck();
        }
    }

    public void destroy() {
        this.stop();
        // Once the observer reference is cleared, later resume calls find nothing and do nothing.
        observerRef.clear();
        viewRef.clear();
    }

    @Nullable
    public View getView() {
        return viewRef.get();
    }

    @Override
    public boolean onPreDraw() {
        scheduleCheck();
        // Returning true lets the pending draw go ahead; the tracker only observes it.
        return true;
    }

    private void scheduleCheck() {
        if (!scheduled) {
            scheduled = true;
            // With the flag, a burst of frames within 100 ms yields one check, run 100 ms after
            // the first of those frames.
            int delay = 100;
            handler.postDelayed(visibilityCheck, delay);
        }
    }

    public void dump(@NonNull final Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ViewVisibilityTracker(scheduled:" + scheduled + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        pw.println(prefix + "  trackedView:");
        final View view = viewRef.get();
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).dump(pw, prefix + "    ");
        } else {
            pw.println(prefix + "    " + view);
        }
    }

    public interface Listener {
        void onViewInvisible(@NonNull View view);

        void onViewVisible(@NonNull View view);
    }
}
