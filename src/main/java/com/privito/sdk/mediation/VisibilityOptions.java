/*
 * Holds the thresholds passed to a VisibilityChecker, clamping the invisible threshold so it never
 * exceeds the viewable one.
 */
package com.privito.sdk.mediation;

public class VisibilityOptions {

    public final int minViewablePercent;
    public final int maxInvisiblePercent;

    public VisibilityOptions(final int minPercentageViewed) {
        this(minPercentageViewed, minPercentageViewed);
    }

    VisibilityOptions(final int minViewablePercent, final int maxInvisiblePercent)  {
        this.minViewablePercent = minViewablePercent;
        // For example, (50, 70) stores 50 as maxInvisiblePercent, while (50, 30) keeps 30.
        this.maxInvisiblePercent = Math.min(maxInvisiblePercent, minViewablePercent);
    }
}
