/*
 * Holds one evaluation as parsed from a company reply: its title, text, average and date.
 */
package com.zaltafen.models.vacancy;

/**
 * One employee evaluation of the company behind a vacancy.
 */
public class VacancyCompanyEvaluationItem {

    private String title;
    private String description;
    private float average;
    /**
     * Kept as the string the reply holds; nothing here parses it as a date.
     */
    private String insertDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getAverage() {
        return average;
    }

    public String getInsertDate() {
        return insertDate;
    }
}
