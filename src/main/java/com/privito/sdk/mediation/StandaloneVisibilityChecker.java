/*
 * Decides whether a view is shown enough by comparing its global visible rectangle with its full
 * area against the percentage limits in VisibilityOptions.
 */
package com.privito.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class StandaloneVisibilityChecker implements VisibilityChecker {

    /**
     * Shared by all instances and overwritten on every call, so calls must not overlap, for
     * example by all coming from the main thread.
     */
    private static final Rect visibleRect = new Rect();

    @Override
    public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
        boolean isVisible = false;

        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            // The long product avoids int overflow; a view with zero area, such as one not yet
            // laid out, is never visible.
            final long totalViewArea = (long) view.getHeight() * view.getWidth();
            if (totalViewArea > 0L && view.getGlobalVisibleRect(visibleRect)) {
                // Visible area scaled by 100 to compare against percentages
                final long visibleViewArea = 100L * visibleRect.height() * visibleRect.width();
                // Example: a 100 by 200 view with 100 by 100 visible gives 1,000,000, which is at
                // least 50 times 20,000; and 2,000,000 minus 1,000,000 is under 60 times 20,000,
                // so the view is visible with a minimum of 50 and a maximum invisible of 60.
                if (visibleViewArea >= options.minViewablePercent * totalViewArea
                        && 100L * totalViewArea - visibleViewArea < options.maxInvisiblePercent * totalViewArea) {
                    isVisible = true;
                }
            }
        }

        return isVisible;
    }

}
