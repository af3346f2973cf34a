/*
 * Read-only summary of interview reports, with no setters.
 */
package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Summary of a company's interview reports.
 */
public class CompanyInterviewEvaluation implements Serializable {

    private long Total;
    private int Positive;
    /**
     * Difficulty is a text label, not a number.
     */
    private String Difficulty;

    public long getTotal() {
        return this.Total;
    }

    public int getPositive() {
        return this.Positive;
    }

    public String getDifficulty() {
        return this.Difficulty;
    }
}
