package com.zaltafen.models.vacancy;

/**
 * One job interview report about the company behind a vacancy.
 */
public class VacancyCompanyInterviewItem {

    private String job;
    private String description;
    /**
     * Kept as text, unlike Salaries.reportDate, which is a Date.
     */
    private String insertDate;

    public String getJob() {
        return job;
    }

    public String getDescription() {
        return description;
    }

    public String getInsertDate() {
        return insertDate;
    }
}
