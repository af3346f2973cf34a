package com.zaltafen.network;

import com.zaltafen.models.candidate.CandidateLite;

/**
 * Candidate calls of the API.
 */
public class ApiCandidates {

    /**
     * Short profile of the logged-in candidate, who is told by the bearer token. Takes no
     * parameters.
     */
    public static class Lite extends ApiRequest<Void, CandidateLite> {

        /**
         * Every call builds a new request object, which holds only its method and reply class.
         */
        public static Lite instance() {
            return new Lite();
        }

        private Lite() {
            // A GET sends no body, so the Void parameter is never serialized.
            super("GET", CandidateLite.class);
        }

        @Override
        protected String path(Void params) {
            return "/v1/candidates/lite";
        }
    }
}
