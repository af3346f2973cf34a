package com.zaltafen.interfaces;

/**
 * Outcomes of a candidate's match (apply) to a vacancy, as reported by Vacancy.match.
 */
public interface IMatch {

    /**
     * The match was sent.
     */
    void onSuccess();

    /**
     * The candidate has no account yet.
     */
    void onUnregistered();

    /**
     * The candidate's account is deactivated.
     */
    void onDeactivated();

    /**
     * The candidate has not been validated yet.
     */
    void onUnValidated();

    /**
     * The service refused the match with a message to show, e.g. an earlier match to the same
     * vacancy.
     */
    void onMatch(String message);

    /**
     * The vacancy has killer questions to answer before the match.
     */
    void onKillers();

    /**
     * The candidate's profile is not complete enough to match.
     */
    void onIncomplete();

    /**
     * Reports an error with its message, kept apart from the refusals reported by onMatch.
     */
    void onError(String message);
}
