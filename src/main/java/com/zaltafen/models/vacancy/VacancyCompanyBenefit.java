package com.zaltafen.models.vacancy;

/**
 * One benefit offered by the company behind a vacancy.
 */
public class VacancyCompanyBenefit {

    /**
     * Null when absent; there is no fallback to "".
     */
    private String name;

    public String getName() {
        return name;
    }
}
