/*
 * Carries one ad query and its filters as immutable strings, set through the Builder. Each field
 * starts as "" in the Builder and is stored as given, null included, with no parsing. So a price
 * range stays text: setPriceMin("10.50") is kept as "10.50", not as a number. toBuilder copies all
 * seven fields back, so a request can be changed, for example to a new query, and rebuilt while
 * its filters are kept.
 */
package com.google.android.gms.ads.afsn.search;

public final class SearchAdRequest {

    private final String query;

    private final String priceCurrency;

    private final String priceMin;

    private final String priceMax;

    private final String spaRestricts;

    private final String testGeolocation;

    private final String hostLanguage;

    /**
     * Package-private; the marker argument is not stored, and Builder.build passes null for it.
     */
    SearchAdRequest(String query, String priceCurrency, String priceMin, String priceMax, String spaRestricts, String testGeolocation, String hostLanguage, SearchAdRequestMarker marker) {
        this.query = query;
        this.priceCurrency = priceCurrency;
        this.priceMin = priceMin;
        this.priceMax = priceMax;
        this.spaRestricts = spaRestricts;
        this.testGeolocation = testGeolocation;
        this.hostLanguage = hostLanguage;
    }

    /**
     * Passes every field through its setter as is, so a null read from this request stays null in
     * the copy.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setQuery(this.query);
        builder.setPriceCurrency(this.priceCurrency);
        builder.setPriceMin(this.priceMin);
        builder.setPriceMax(this.priceMax);
        builder.setSpaRestricts(this.spaRestricts);
        builder.setTestGeolocation(this.testGeolocation);
        builder.setHostLanguage(this.hostLanguage);
        return builder;
    }

    public String getQuery() {
        return this.query;
    }

    public String getPriceCurrency() {
        return this.priceCurrency;
    }

    public String getPriceMin() {
        return this.priceMin;
    }

    public String getPriceMax() {
        return this.priceMax;
    }

    public String getSpaRestricts() {
        return this.spaRestricts;
    }

    public String getTestGeolocation() {
        return this.testGeolocation;
    }

    public String getHostLanguage() {
        return this.hostLanguage;
    }

    public static final class Builder {

        /**
         * Every field defaults to "", so an unset filter reaches getters as an empty string, not
         * null.
         */
        private String query = "";

        private String priceCurrency = "";

        private String priceMin = "";

        private String priceMax = "";

        private String spaRestricts = "";

        private String testGeolocation = "";

        private String hostLanguage = "";

        /**
         * No check is made; an empty or null query is stored as given.
         */
        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setPriceCurrency(String priceCurrency) {
            this.priceCurrency = priceCurrency;
            return this;
        }

        public Builder setPriceMin(String priceMin) {
            this.priceMin = priceMin;
            return this;
        }

        public Builder setPriceMax(String priceMax) {
            this.priceMax = priceMax;
            return this;
        }

        public Builder setSpaRestricts(String spaRestricts) {
            this.spaRestricts = spaRestricts;
            return this;
        }

        public Builder setTestGeolocation(String testGeolocation) {
            this.testGeolocation = testGeolocation;
            return this;
        }

        public Builder setHostLanguage(String hostLanguage) {
            this.hostLanguage = hostLanguage;
            return this;
        }

        /**
         * Each call returns a new request from the Builder's current values; changing the Builder
         * later does not alter requests already built.
         */
        public SearchAdRequest build() {
            return new SearchAdRequest(this.query, this.priceCurrency, this.priceMin, this.priceMax, this.spaRestricts, this.testGeolocation, this.hostLanguage, null);
        }
    }
}
