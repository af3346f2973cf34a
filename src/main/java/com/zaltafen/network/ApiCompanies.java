package com.zaltafen.network;

import android.net.Uri;

import com.zaltafen.models.company.BrandFilter;
import com.zaltafen.models.company.BrandList;
import com.zaltafen.models.company.BrandSuggest;
import com.zaltafen.models.company.Brands;

/**
 * Company calls of the API.
 */
public class ApiCompanies {

    /**
     * The most popular brands and the total number of companies. Takes no parameters.
     */
    public static class MostPopular extends ApiRequest<Void, BrandList> {

        public static MostPopular instance() {
            return new MostPopular();
        }

        private MostPopular() {
            super("GET", BrandList.class);
        }

        /**
         * The path takes no parameters, so the same address is requested every time.
         */
        @Override
        protected String path(Void params) {
            return "/v1/companies/most-popular";
        }
    }

    /**
     * The brand sections of the companies screen and the total number of evaluations. Takes no
     * parameters.
     */
    public static class GetBrands extends ApiRequest<Void, Brands> {

        public static GetBrands instance() {
            return new GetBrands();
        }

        private GetBrands() {
            super("GET", Brands.class);
        }

        @Override
        protected String path(Void params) {
            return "/v1/companies/brands";
        }
    }

    /**
     * Brands, locations and sectors whose names match the typed text.
     */
    public static class Suggest extends ApiRequest<Suggest.Params, BrandSuggest> {

        public static Suggest instance() {
            return new Suggest();
        }

        private Suggest() {
            super("GET", BrandSuggest.class);
        }

        /**
         * params must not be null, because reading params.text would throw NullPointerException.
         */
        @Override
        protected String path(Params params) {
            // Uri.encode escapes spaces, '&', '=' and '?' typed by the user, so they stay inside
            // the text value and cannot start a new query parameter.
            return "/v1/companies/suggest?text=" + Uri.encode(params.text);
        }

        public static class Params {
            private final String text;

            public Params(String text) {
                this.text = text;
            }
        }
    }

    /**
     * One page of the brands that match the filter, sent whole as the body.
     */
    public static class List extends ApiRequest<BrandFilter, BrandList> {

        /**
         * Inside this file this class shadows java.util.List, so a plain List here means this
         * request.
         */
        public static List instance() {
            return new List();
        }

        private List() {
            // As a POST, the whole BrandFilter goes out as the JSON body, and the path ignores it.
            super("POST", BrandList.class);
        }

        @Override
        protected String path(BrandFilter params) {
            return "/v1/companies/search";
        }
    }
}
