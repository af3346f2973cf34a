package com.zaltafen.models.vacancy;

/**
 * One bar of an applicant statistic: how many applicants fall in it and their percentage.
 */
public class VacancyComparativeStatisticItem {

    /**
     * Share of applicants in this bar; for example, a value of 12 out of 48 applicants gives 25.
     */
    private float percentage;

    private int value;

    public float getPercentage() {
        return percentage;
    }

    public int getValue() {
        return value;
    }
}
