/*
 * Keeps a set of views, each with its own checker and options, and sorts them into visible and
 * invisible lists for one listener. addView stamps every entry with a running access count, so
 * views not re-added for a while are evicted in batches. The WeakHashMap also lets collected views
 * drop out on their own. Subclasses decide when checks happen by reacting to onViewAdded and
 * running VisibilityNotifier. build picks the pre-draw variant for an Activity context and the
 * scheduled one otherwise.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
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

public abstract class VisibilityTracker  {

    @NonNull
    final Map<View, ViewEntry> trackedViews;
    /**
     * Scratch list reused by evictStale, so removals happen after iterating the entry set rather
     * than during it.
     */
    @NonNull
    private final ArrayList<View> staleViews;
    private long accessCounter;
    private long destroyCounter;
    @Nullable
    private Listener listener;

    @NonNull
    public static VisibilityTracker build(@NonNull Context context) {
        return context instanceof Activity ? new PreDrawVisibilityTracker() : new ScheduledVisibilityTracker();
    }

    VisibilityTracker() {
        this(new WeakHashMap<View, ViewEntry>(10));
    }

    @VisibleForTesting
    VisibilityTracker(@NonNull Map<View, ViewEntry> trackedViews) {
        this.trackedViews = trackedViews;
        this.staleViews = new ArrayList<>(50);
    }

    protected abstract void onViewAdded(@NonNull View view);

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void addView(@NonNull View view, @NonNull VisibilityChecker checker, @NonNull VisibilityOptions options) {
        // Re-adding a view replaces its entry with a fresh access order and the new checker and
        // options.
        boolean viewAlreadyExisted = trackedViews.put(view, new ViewEntry(accessCounter, checker, options)) != null;
        accessCounter++;
        // every 50 additions, drop entries that were not refreshed during the last 50
        if (accessCounter % 50 == 0) {
            // Example: on the 100th call accessCounter becomes 100, and entries with accessOrder
            // below 50 are dropped. Those are views last added within the first 50 calls and not
            // re-added since.
            evictStale(accessCounter - 50);
        }
        // onViewAdded runs only for views not currently tracked, so refreshing an entry does not
        // trigger it again, but re-adding an evicted view does.
        if (!viewAlreadyExisted) {
            onViewAdded(view);
        }
    }

    void untrack(@NonNull View view) {
        trackedViews.remove(view);
    }

    public void clear() {
        trackedViews.clear();
    }

    public void destroy() {
        // The counter only appears in toString and dump; the tracker stays usable afterwards, with
        // no listener until setListener is called again.
        destroyCounter++;
        clear();
        listener = null;
    }

    private void evictStale(long minAccessOrder) {
        for (Map.Entry<View, ViewEntry> view : trackedViews.entrySet()) {
            if (view.getValue().accessOrder < minAccessOrder) {
                staleViews.add(view.getKey());
            }
        }
        for (View view : staleViews) {
            untrack(view);
        }
        // Emptied after each sweep so the next sweep starts from an empty list.
        staleViews.clear();
    }

    public void dump(@NonNull final Printer pw, @NonNull String prefix) {
        pw.println(prefix + "VisibilityTracker (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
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
        return "accessCounter:" + accessCounter + ", destroyCounter:" + destroyCounter;
    }


    @VisibleForTesting
    class VisibilityNotifier implements Runnable {
        @NonNull
        private final ArrayList<View> invisibleViews = new ArrayList<>();
        @NonNull
        private final ArrayList<View> visibleViews = new ArrayList<>();

        @Override
        public void run() {
            // Each run places every tracked view in exactly one of the two lists.
            for (Map.Entry<View, ViewEntry> viewEntryEntry : trackedViews.entrySet()) {
                View view = viewEntryEntry.getKey();
                ViewEntry viewEntry = viewEntryEntry.getValue();
                if (viewEntry.isViewable(view)) {
                    visibleViews.add(view);
                } else {
                    invisibleViews.add(view);
                }
            }
            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, invisibleViews);
            }
            // Both lists are reused across runs, so a listener must copy them if it needs them
            // after returning.
            visibleViews.clear();
            invisibleViews.clear();
        }
    }

    @VisibleForTesting
    static class ViewEntry {

        /**
         * Value of accessCounter when the entry was last added; evictStale compares it with its
         * threshold.
         */
        private final long accessOrder;
        @NonNull
        private final VisibilityOptions options;
        @NonNull
        private final VisibilityChecker checker;

        private ViewEntry(final long accessOrder, @NonNull final VisibilityChecker checker, @NonNull final VisibilityOptions options) {
            this.accessOrder = accessOrder;
            this.options = options;
            this.checker = checker;
        }

        boolean isViewable(@Nullable final View view) {
            return checker.isVisible(view, options);
        }
    }

    public interface Listener {
        void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews);
    }
}
