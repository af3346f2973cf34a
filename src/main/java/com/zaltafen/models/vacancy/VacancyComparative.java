package com.zaltafen.models.vacancy;

import java.util.ArrayList;
import java.util.List;

/**
 * How the applicants of a vacancy compare: the candidate's affinity against their average, the
 * skills asked and the applicant statistics. The list getters return an empty list instead of
 * null.
 */
public class VacancyComparative {

    /**
     * Percentage; 0 when there is no signed-in candidate.
     */
    private int affinity;

    /**
     * Percentage averaged over the applicants.
     */
    private int averageAffinity;

    private int totalCandidates;

    private List<VacancyComparativeSkill> skills;

    private List<VacancyComparativeStatistic> statistics;

    /**
     * Read against getAverageAffinity; for example, 80 against 65 places the candidate above the
     * applicants' average.
     */
    public int getAffinity() {
        return affinity;
    }

    public int getAverageAffinity() {
        return averageAffinity;
    }

    public int getTotalCandidates() {
        return totalCandidates;
    }

    public List<VacancyComparativeSkill> getSkills() {
        // The empty list is stored, so later calls return the same instance and additions to it
        // are kept.
        if (skills == null) {
            skills = new ArrayList<>();
        }
        return skills;
    }

    public List<VacancyComparativeStatistic> getStatistics() {
        if (statistics == null) {
            statistics = new ArrayList<>();
        }
        return statistics;
    }
}
