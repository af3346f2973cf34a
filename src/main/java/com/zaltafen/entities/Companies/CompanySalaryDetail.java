package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * One salary band of the distribution chart: how many salaries fall between Min and Max.
 */
public class CompanySalaryDetail implements Serializable {

    /**
     * Only getters: bands come from the service and are never edited here.
     */
    private double Min;
    private double Max;
    private int Count;

    public double getMin() {
        return this.Min;
    }

    public double getMax() {
        return this.Max;
    }

    public int getCount() {
        return this.Count;
    }
}
