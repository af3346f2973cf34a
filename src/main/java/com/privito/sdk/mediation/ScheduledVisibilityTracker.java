/*
 * Polls the tracked views on the main thread instead of waiting for draw events. Adding a view
 * schedules a check 250 ms later, each check notifies and reschedules while views remain, and
 * clear cancels the pending check.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Checks its views every 250 ms while it tracks any: for contexts with no window whose drawing it
 * could follow.
 */
public class ScheduledVisibilityTracker extends VisibilityTracker {

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Runnable check = new VisibilityNotifier() {
        @Override
        public void run() {
            // Reset before running so that schedule() at the end can post the next check; with no
            // views left, polling stops until a view is added.
            scheduled = false;
            super.run();
            schedule();
        }
    };
    private boolean scheduled;

    @Override
    protected void onViewAdded(@NonNull View view) {
        schedule();
    }

    private void schedule() {
        // The flag keeps at most one pending check, however many views are added.
        if (!scheduled && !trackedViews.isEmpty()) {
            scheduled = true;
            handler.postDelayed(check, 250L);
        }
    }

    @Override
    public void clear() {
        handler.removeCallbacks(check);
        scheduled = false;
        super.clear();
    }
}
