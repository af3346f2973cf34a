/*
 * Declares the vacancy calls on top of ApiRequest, each fixing its HTTP method, reply class and
 * path. List, ListSuggest and Filters post their whole parameter object as the JSON body to a
 * fixed path; Detail, Company and Comparative are GETs that put the vacancy id into the path;
 * Suggest puts encoded text in the query; Complain posts its Params and reads no reply. Every
 * instance() returns a fresh request object.
 */
package com.zaltafen.network;

import android.net.Uri;

import com.zaltafen.models.FacetList;
import com.zaltafen.models.vacancy.CandidateSuggest;
import com.zaltafen.models.vacancy.VacancyComparative;
import com.zaltafen.models.vacancy.VacancyCompany;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancySuggest;

/**
 * Vacancy calls of the API.
 */
public class ApiVacancies {

    /**
     * One page of vacancies matching the posted filter.
     */
    public static class List extends ApiRequest<VacancyFilter, VacancyList> {

        public static List instance() {
            return new List();
        }

        private List() {
            // Being a POST, request turns the VacancyFilter into the JSON body with Gson; the path
            // ignores it.
            super("POST", VacancyList.class);
        }

        @Override
        protected String path(VacancyFilter params) {
            return "/v1/vacancies";
        }
    }

    /**
     * One page of vacancies suggested for the posted candidate profile.
     */
    public static class ListSuggest extends ApiRequest<CandidateSuggest, VacancyList> {

        public static ListSuggest instance() {
            return new ListSuggest();
        }

        private ListSuggest() {
            // The CandidateSuggest profile travels as the JSON body, so it reaches the server only
            // through the body, never the path.
            super("POST", VacancyList.class);
        }

        @Override
        protected String path(CandidateSuggest params) {
            return "/v1/vacancies/suggested";
        }
    }

    /**
     * The full detail of one vacancy.
     */
    public static class Detail extends ApiRequest<Detail.Params, VacancyDetail> {

        public static Detail instance() {
            return new Detail();
        }

        private Detail() {
            super("GET", VacancyDetail.class);
        }

        @Override
        protected String path(Params params) {
            // The id goes straight into the path, e.g. 12 gives "/v1/vacancies/12"; as a GET,
            // nothing is sent as a body.
            return "/v1/vacancies/" + params.idVacancy;
        }

        public static class Params {
            private final int idVacancy;

            public Params(int idVacancy) {
                this.idVacancy = idVacancy;
            }
        }
    }

    /**
     * The company behind a vacancy: salaries, evaluations, interviews and benefits.
     */
    public static class Company extends ApiRequest<Company.Params, VacancyCompany> {

        public static Company instance() {
            return new Company();
        }

        private Company() {
            super("GET", VacancyCompany.class);
        }

        @Override
        protected String path(Params params) {
            // For id 12 this is "/v1/vacancies/12/company". An empty reply body yields null, and a
            // reply without a positive idCompany fails VacancyCompany.exist().
            return "/v1/vacancies/" + params.idVacancy + "/company";
        }

        public static class Params {
            private final int idVacancy;

            public Params(int idVacancy) {
                this.idVacancy = idVacancy;
            }
        }
    }

    /**
     * How the applicants of a vacancy compare, against the logged-in candidate when there is one.
     */
    public static class Comparative extends ApiRequest<Comparative.Params, VacancyComparative> {

        public static Comparative instance() {
            return new Comparative();
        }

        private Comparative() {
            super("GET", VacancyComparative.class);
        }

        @Override
        protected String path(Params params) {
            // No candidate id appears here; while a candidate is logged in, ApiRequest adds the
            // bearer token that identifies them.
            return "/v1/vacancies/" + params.idVacancy + "/comparative";
        }

        public static class Params {
            private final int idVacancy;

            public Params(int idVacancy) {
                this.idVacancy = idVacancy;
            }
        }
    }

    /**
     * The facets, with their counts, of the vacancies matching the posted filter, and the total.
     */
    public static class Filters extends ApiRequest<VacancyFilter, FacetList> {

        public static Filters instance() {
            return new Filters();
        }

        private Filters() {
            // Posts the same VacancyFilter body as List, but to the filters path, and parses the
            // reply as a FacetList.
            super("POST", FacetList.class);
        }

        @Override
        protected String path(VacancyFilter params) {
            return "/v1/vacancies/filters";
        }
    }

    /**
     * Jobs, companies and locations whose names match the typed text.
     */
    public static class Suggest extends ApiRequest<Suggest.Params, VacancySuggest> {

        public static Suggest instance() {
            return new Suggest();
        }

        private Suggest() {
            super("GET", VacancySuggest.class);
        }

        @Override
        protected String path(Params params) {
            // Uri.encode percent-escapes the typed text, so a space becomes %20 and an & cannot
            // start a new query parameter.
            return "/v1/vacancies/suggest?text=" + Uri.encode(params.text);
        }

        public static class Params {
            private final String text;

            public Params(String text) {
                this.text = text;
            }
        }
    }

    /**
     * A complaint of the logged-in candidate about a vacancy: the chosen reason and a comment.
     */
    public static class Complain extends ApiRequest<Complain.Params, Void> {

        public static Complain instance() {
            return new Complain();
        }

        private Complain() {
            // With Void.class as reply, request returns null without parsing the server's body;
            // failures still throw.
            super("POST", Void.class);
        }

        @Override
        protected String path(Params params) {
            // Gson serializes every field of Params as the body, so idVacancy travels both in the
            // path and in the JSON.
            return "/v1/vacancies/" + params.idVacancy + "/complaints";
        }

        public static class Params {
            private final int idVacancy;
            private final int idReason;
            /**
             * Gson by default leaves a null comment out of the body instead of sending it as null.
             */
            private final String comment;

            public Params(int idVacancy, int idReason, String comment) {
                this.idVacancy = idVacancy;
                this.idReason = idReason;
                this.comment = comment;
            }
        }
    }
}
