package com.google.android.gms.ads.afsn.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Immutable option set. Instances come only from Builder.build, because the constructor is
 * package-private.
 */
public final class SearchAdOptions {
    public static final int AD_TYPE_PLA_PACK = 1;
    public static final int AD_TYPE_TEXT = 0;
    public static final int DEFAULT_NUM_ADS = 8;

    private final boolean zza;

    private final int zzb;

    private final int zzc;

    private final String zzd;

    private final String zze;

    private final boolean zzf;

    /**
     * Null means personalized ads were never set. This is kept apart from an explicit true or
     * false.
     */
    private final Boolean zzg;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
    }

    /**
     * The marker parameter is never read, and build always passes null for it.
     */
    SearchAdOptions(boolean isPrefetch, int numAdsRequested, int adType, String channel, String adSafe, boolean isAdTest, Boolean personalizedAdsAllowed, zza marker) {
        this.zza = isPrefetch;
        this.zzb = numAdsRequested;
        this.zzc = adType;
        this.zzd = channel;
        this.zze = adSafe;
        this.zzf = isAdTest;
        this.zzg = personalizedAdsAllowed;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setPrefetch(this.zza);
        builder.setNumAdsRequested(this.zzb);
        builder.setAdType(this.zzc);
        builder.setChannel(this.zzd);
        builder.setAdsafe(this.zze);
        builder.setAdtest(this.zzf);
        Boolean bool = this.zzg;
        // Copy the personalized flag only when it was set, so the new builder keeps its null
        // default.
        if (bool != null) {
            builder.setPersonalizedAds(bool.booleanValue());
        }
        return builder;
    }

    public boolean getPrefetch() {
        return this.zza;
    }

    public int getNumAdsRequested() {
        return this.zzb;
    }

    public int getAdType() {
        return this.zzc;
    }

    public String getChannel() {
        return this.zzd;
    }

    public String getAdsafe() {
        return this.zze;
    }

    public boolean getAdtest() {
        return this.zzf;
    }

    public Boolean getPersonalizedAds() {
        return this.zzg;
    }

    /**
     * Defaults are no prefetch, 8 ads, text type, empty channel, "high" adsafe and adtest off.
     * Setters do no range or null checks.
     */
    public static final class Builder {

        private boolean zza = false;

        private int zzb = 8;

        private int zzc = 0;

        private String zzd = "";

        private String zze = "high";

        private boolean zzf = false;

        private Boolean zzg = null;

        public Builder setPrefetch(boolean prefetch) {
            this.zza = prefetch;
            return this;
        }

        public Builder setNumAdsRequested(int numAdsRequested) {
            this.zzb = numAdsRequested;
            return this;
        }

        public Builder setAdType(int adType) {
            this.zzc = adType;
            return this;
        }

        public Builder setChannel(String channel) {
            this.zzd = channel;
            return this;
        }

        public Builder setAdsafe(String adsafe) {
            this.zze = adsafe;
            return this;
        }

        public Builder setAdtest(boolean enable) {
            this.zzf = enable;
            return this;
        }

        public Builder setPersonalizedAds(boolean allowed) {
            this.zzg = Boolean.valueOf(allowed);
            return this;
        }

        public SearchAdOptions build() {
            return new SearchAdOptions(this.zza, this.zzb, this.zzc, this.zzd, this.zze, this.zzf, this.zzg, null);
        }
    }
}
