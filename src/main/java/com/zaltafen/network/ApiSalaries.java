/*
 * Declares the two salary calls as GET requests on ApiRequest: one loads the salaries screen
 * figures with no parameters, the other sends typed text and reads brand and job suggestions.
 */
package com.zaltafen.network;

import android.net.Uri;

import com.zaltafen.models.salary.Salaries;
import com.zaltafen.models.salary.SalarySuggest;

/**
 * Salary calls of the API.
 */
public class ApiSalaries {

    /**
     * The figures of the salaries screen. Takes no parameters.
     */
    public static class GetSalaries extends ApiRequest<Void, Salaries> {

        public static GetSalaries instance() {
            return new GetSalaries();
        }

        private GetSalaries() {
            // As a GET, no body is written, so the Void parameter is never serialized.
            super("GET", Salaries.class);
        }

        @Override
        protected String path(Void params) {
            return "/v1/salaries";
        }
    }

    /**
     * Brands and jobs whose names match the typed text.
     */
    public static class Suggest extends ApiRequest<Suggest.Params, SalarySuggest> {

        public static Suggest instance() {
            return new Suggest();
        }

        private Suggest() {
            super("GET", SalarySuggest.class);
        }

        @Override
        protected String path(Params params) {
            // Uri.encode percent-escapes the text, so "a&b" goes out as a%26b instead of adding a
            // parameter.
            return "/v1/salaries/suggest?text=" + Uri.encode(params.text);
        }

        public static class Params {
            private final String text;

            public Params(String text) {
                this.text = text;
            }
        }
    }
}
