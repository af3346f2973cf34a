package com.zaltafen.models.vacancy;

/**
 * One skill asked by a vacancy, telling whether the candidate and the applicants have it.
 */
public class VacancyComparativeSkill {

    private String name;

    private boolean hasCandidate;

    private boolean hasMatches;

    public String getName() {
        return name;
    }

    /**
     * Both flags read false when never set.
     */
    public boolean getHasCandidate() {
        return hasCandidate;
    }

    public boolean getHasMatches() {
        return hasMatches;
    }
}
