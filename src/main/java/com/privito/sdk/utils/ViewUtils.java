package com.privito.sdk.utils;

import android.support.annotation.Nullable;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shown when the view and all its parents are visible and it is attached to a window. */
    public static boolean isViewVisible(@Nullable View view) {
        // The view must also be attached to a window, not just marked visible.
        return view != null && view.isShown() && view.getWindowToken() != null;
    }

    /** The content view of the view's window, or its topmost view when there is none. */
    @Nullable
    public static View findRootView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        final View root = view.getRootView();
        // android.R.id.content is the frame holding an activity's layout, and other windows may
        // lack it.
        final View content = root == null ? null : root.findViewById(android.R.id.content);
        return content != null ? content : root;
    }
}
