/*
 * Adds a container test before the standard one: a view counts as visible only while the container
 * is non-null and attached to a parent.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class RecycledVisibilityChecker extends StandaloneVisibilityChecker {

    @Nullable
    final View containerView;

    public RecycledVisibilityChecker(@Nullable View containerView) {
        this.containerView = containerView;
    }

    @Override
    public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
        return containerView != null && containerView.getParent() != null && super.isVisible(view, options);
    }
}
