package com.google.android.gms.ads.afsn.search;

/**
 * Immutable request. Every field is a String exactly as set on the Builder, with no parsing or
 * validation.
 */
public final class SearchAdRequest {

    private final String zza;

    private final String zzb;

    private final String zzc;

    private final String zzd;

    private final String zze;

    private final String zzf;

    private final String zzg;

    /**
     * The marker parameter is never read, and build always passes null for it.
     */
    SearchAdRequest(String query, String priceCurrency, String priceMin, String priceMax, String spaRestricts, String testGeolocation, String hostLanguage, zzb marker) {
        this.zza = query;
        this.zzb = priceCurrency;
        this.zzc = priceMin;
        this.zzd = priceMax;
        this.zze = spaRestricts;
        this.zzf = testGeolocation;
        this.zzg = hostLanguage;
    }

    /**
     * Copies all seven values, so building the result again gives an equal request.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setQuery(this.zza);
        builder.setPriceCurrency(this.zzb);
        builder.setPriceMin(this.zzc);
        builder.setPriceMax(this.zzd);
        builder.setSpaRestricts(this.zze);
        builder.setTestGeolocation(this.zzf);
        builder.setHostLanguage(this.zzg);
        return builder;
    }

    public String getQuery() {
        return this.zza;
    }

    public String getPriceCurrency() {
        return this.zzb;
    }

    public String getPriceMin() {
        return this.zzc;
    }

    public String getPriceMax() {
        return this.zzd;
    }

    public String getSpaRestricts() {
        return this.zze;
    }

    public String getTestGeolocation() {
        return this.zzf;
    }

    public String getHostLanguage() {
        return this.zzg;
    }

    /**
     * Every field starts as an empty string. Setters accept null and store it unchanged.
     */
    public static final class Builder {

        private String zza = "";

        private String zzb = "";

        private String zzc = "";

        private String zzd = "";

        private String zze = "";

        private String zzf = "";

        private String zzg = "";

        public Builder setQuery(String query) {
            this.zza = query;
            return this;
        }

        public Builder setPriceCurrency(String priceCurrency) {
            this.zzb = priceCurrency;
            return this;
        }

        public Builder setPriceMin(String priceMin) {
            this.zzc = priceMin;
            return this;
        }

        public Builder setPriceMax(String priceMax) {
            this.zzd = priceMax;
            return this;
        }

        public Builder setSpaRestricts(String spaRestricts) {
            this.zze = spaRestricts;
            return this;
        }

        public Builder setTestGeolocation(String testGeolocation) {
            this.zzf = testGeolocation;
            return this;
        }

        public Builder setHostLanguage(String hostLanguage) {
            this.zzg = hostLanguage;
            return this;
        }

        public SearchAdRequest build() {
            return new SearchAdRequest(this.zza, this.zzb, this.zzc, this.zzd, this.zze, this.zzf, this.zzg, null);
        }
    }
}
