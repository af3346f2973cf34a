/*
 * Posts vacancy tracking events: each call sends its event model whole as the JSON body to a fixed
 * path and expects no reply content.
 */
package com.zaltafen.network;

/**
 * Tracking events posted to the API. The server replies with no body.
 */
public class ApiEvents {

    public static class VacancyMatch extends ApiRequest<com.zaltafen.models.event.VacancyMatch, Void> {

        public static VacancyMatch instance() {
            return new VacancyMatch();
        }

        private VacancyMatch() {
            // Void.class makes request return null without parsing any reply body; an error status
            // still throws.
            super("POST", Void.class);
        }

        /**
         * Params are ignored here; the event reaches the server only through the body.
         */
        @Override
        protected String path(com.zaltafen.models.event.VacancyMatch params) {
            return "/v1/events/vacancy-match";
        }
    }

    public static class VacancyVisualization extends ApiRequest<com.zaltafen.models.event.VacancyVisualization, Void> {

        public static VacancyVisualization instance() {
            return new VacancyVisualization();
        }

        private VacancyVisualization() {
            super("POST", Void.class);
        }

        @Override
        protected String path(com.zaltafen.models.event.VacancyVisualization params) {
            return "/v1/events/vacancy-visualization";
        }
    }
}
