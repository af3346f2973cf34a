/*
 * Registers on the view's ViewTreeObserver when built and, before every draw, tests whether the
 * visible part of the view covers at least minVisiblePercent of its area, calling the listener
 * only when that answer changes; destroy unregisters it.
 */
package com.privito.sdk.vast.widget.tracking;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when a view comes on screen by at least a percent of its area, or leaves it, checked
 * before each draw.
 */
public class VisibilityTracker2 implements ViewTreeObserver.OnPreDrawListener {

    @NonNull
    private final View view;
    private final int minVisiblePercent;
    @NonNull
    private final Rect rect = new Rect();
    @Nullable
    private VisibilityListener listener;
    @Nullable
    private Boolean visible;

    public VisibilityTracker2(@NonNull View view, int minVisiblePercent) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /** A new listener hears the current state at the next check. */
    public void setListener(@Nullable VisibilityListener listener) {
        this.listener = listener;
        visible = null;
    }

    @Override
    public boolean onPreDraw() {
        // Long keeps a large width times height from overflowing; a zero area counts as not
        // visible.
        final long area = (long) view.getWidth() * view.getHeight();
        final boolean isVisible = view.isShown() && area > 0 && view.getGlobalVisibleRect(rect)
                && 100L * rect.width() * rect.height() >= minVisiblePercent * area;
        if (listener != null && (visible == null || visible != isVisible)) {
            visible = isVisible;
            listener.onVisibilityChanged(view, isVisible);
        }
        return true;
    }

    public void destroy() {
        listener = null;
        view.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(@NonNull View view, boolean isVisible);
    }
}
