/*
 * Holds the rules a view must meet to count an impression: the visibility percentages from
 * VisibilityOptions plus a minimum viewing time. A shared default, built from 1000 ms and 50
 * percent for both thresholds, is read through getImpressionOptions and can be replaced through
 * set. newBuilder copies an instance into a Builder so single values can be changed.
 */
package com.privito.sdk.mediation;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

@Keep
public class ImpressionOptions extends VisibilityOptions {

    /**
     * Not final, because set writes it by reflection; getImpressionOptions returns whatever
     * instance was stored last.
     */
    @NonNull
    private static ImpressionOptions impressionOptions = new Builder().build();
    public final int minTimeViewedMillis;

    public ImpressionOptions(int minViewablePercent, int maxInvisiblePercent, int minTimeViewedMillis) {
        super(minViewablePercent, maxInvisiblePercent);
        this.minTimeViewedMillis = minTimeViewedMillis;
    }

    // Replaces the default options through reflection
    public static void set(@NonNull ImpressionOptions impressionOptions) throws NoSuchFieldException, IllegalAccessException {
        // The field is looked up by its name string, so renaming the field makes this throw
        // NoSuchFieldException at run time; the target passed is null because the field is static.
        final Field field = ImpressionOptions.class.getDeclaredField("impressionOptions");
        field.setAccessible(true);
        field.set(null, impressionOptions);
    }

    @NonNull
    public static ImpressionOptions getImpressionOptions() {
        return impressionOptions;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        @Nullable
        private Integer minTimeViewedMillis;

        @Nullable
        private Integer minViewablePercent;

        @Nullable
        private Integer maxInvisiblePercent;

        public Builder() {
        }

        public Builder(@NonNull ImpressionOptions impressionOptions) {
            this.minTimeViewedMillis = impressionOptions.minTimeViewedMillis;
            this.minViewablePercent = impressionOptions.minViewablePercent;
            this.maxInvisiblePercent = impressionOptions.maxInvisiblePercent;
        }

        @NonNull
        public Builder setMinTimeViewedMillis(@Nullable Integer minTimeViewedMillis) {
            this.minTimeViewedMillis = minTimeViewedMillis;
            return this;
        }

        @NonNull
        public Builder setMinViewablePercent(@Nullable Integer minViewablePercent) {
            this.minViewablePercent = minViewablePercent;
            return this;
        }

        @NonNull
        public Builder setMaxInvisiblePercent(@Nullable Integer maxInvisiblePercent) {
            this.maxInvisiblePercent = maxInvisiblePercent;
            return this;
        }

        @NonNull
        public ImpressionOptions build() {
            // Each unset value falls back to a default. For example, setting only
            // minTimeViewedMillis to 2000 yields minViewablePercent 50, maxInvisiblePercent 50 and
            // minTimeViewedMillis 2000.
            if (minTimeViewedMillis == null) {
                minTimeViewedMillis = 1000;
            }
            if (minViewablePercent == null) {
                minViewablePercent = 50;
            }
            if (maxInvisiblePercent == null) {
                maxInvisiblePercent = 50;
            }
            return new ImpressionOptions(minViewablePercent, maxInvisiblePercent, minTimeViewedMillis);
        }
    }
}
