package com.zaltafen.models.vacancy;

/**
 * One salary band of the company behind a vacancy, with the number of salaries reported in it.
 */
public class VacancyCompanySalaryItem {

    private double valueMin;

    private double valueMax;

    /**
     * For example, a band from 20000 to 25000 with count 3 holds three reported salaries.
     */
    private int count;

    public double getValueMin() {
        return valueMin;
    }

    public double getValueMax() {
        return valueMax;
    }

    public int getCount() {
        return count;
    }
}
