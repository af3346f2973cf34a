/*
 * Holds immutable ad request settings, made only through the Builder or by copying an existing
 * instance with toBuilder. build hands every Builder field to the package-private constructor, so
 * values are stored exactly as set with no range or null checks. toBuilder copies them back, so
 * options.toBuilder().setAdtest(true).build() changes only adtest.
 */
package com.google.android.gms.ads.afsn.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SearchAdOptions {
    public static final int AD_TYPE_PLA_PACK = 1;
    public static final int AD_TYPE_TEXT = 0;
    public static final int DEFAULT_NUM_ADS = 8;

    private final boolean prefetch;

    private final int numAdsRequested;

    private final int adType;

    private final String channel;

    private final String adsafe;

    private final boolean adtest;

    /**
     * Three states: null means personalization was never set, otherwise the caller's true or
     * false.
     */
    private final Boolean personalizedAds;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
    }

    /**
     * Package-private, so code outside this package must go through Builder; the marker argument
     * is not stored.
     */
    SearchAdOptions(boolean isPrefetch, int numAdsRequested, int adType, String channel, String adSafe, boolean isAdTest, Boolean personalizedAdsAllowed, SearchAdOptionsMarker marker) {
        this.prefetch = isPrefetch;
        this.numAdsRequested = numAdsRequested;
        this.adType = adType;
        this.channel = channel;
        this.adsafe = adSafe;
        this.adtest = isAdTest;
        this.personalizedAds = personalizedAdsAllowed;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setPrefetch(this.prefetch);
        builder.setNumAdsRequested(this.numAdsRequested);
        builder.setAdType(this.adType);
        builder.setChannel(this.channel);
        builder.setAdsafe(this.adsafe);
        builder.setAdtest(this.adtest);
        Boolean bool = this.personalizedAds;
        // Calls the setter only when a value exists, so an unset personalization stays null in the
        // copy instead of turning into false.
        if (bool != null) {
            builder.setPersonalizedAds(bool.booleanValue());
        }
        return builder;
    }

    public boolean getPrefetch() {
        return this.prefetch;
    }

    public int getNumAdsRequested() {
        return this.numAdsRequested;
    }

    public int getAdType() {
        return this.adType;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAdsafe() {
        return this.adsafe;
    }

    public boolean getAdtest() {
        return this.adtest;
    }

    public Boolean getPersonalizedAds() {
        return this.personalizedAds;
    }

    public static final class Builder {

        /**
         * Defaults give 8 text ads, no prefetch, empty channel, adsafe "high", adtest off and
         * personalization unset; 8 and 0 match DEFAULT_NUM_ADS and AD_TYPE_TEXT.
         */
        private boolean prefetch = false;

        private int numAdsRequested = 8;

        private int adType = 0;

        private String channel = "";

        private String adsafe = "high";

        private boolean adtest = false;

        private Boolean personalizedAds = null;

        public Builder setPrefetch(boolean prefetch) {
            this.prefetch = prefetch;
            return this;
        }

        /**
         * Accepts any int, zero or negative included; nothing here limits it.
         */
        public Builder setNumAdsRequested(int numAdsRequested) {
            this.numAdsRequested = numAdsRequested;
            return this;
        }

        /**
         * Takes any int, not only AD_TYPE_TEXT or AD_TYPE_PLA_PACK.
         */
        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAdsafe(String adsafe) {
            this.adsafe = adsafe;
            return this;
        }

        public Builder setAdtest(boolean enable) {
            this.adtest = enable;
            return this;
        }

        /**
         * Once called, the built options carry a non-null value, and there is no way to clear it
         * back to null.
         */
        public Builder setPersonalizedAds(boolean allowed) {
            this.personalizedAds = Boolean.valueOf(allowed);
            return this;
        }

        /**
         * May be called more than once; each call makes a new instance from the current field
         * values.
         */
        public SearchAdOptions build() {
            return new SearchAdOptions(this.prefetch, this.numAdsRequested, this.adType, this.channel, this.adsafe, this.adtest, this.personalizedAds, null);
        }
    }
}
