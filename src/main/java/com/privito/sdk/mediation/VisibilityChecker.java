/*
 * Decides whether a view, possibly null, counts as visible under the given options.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface VisibilityChecker {
    boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options);
}
