/*
 * Section counts for a company page. There are no setters, so the counts only come from filling a
 * new instance.
 */
package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Number of items the company has in each section of its page.
 */
public class CompanyCounters implements Serializable {

    /**
     * Each count is 0 unless filled, so 0 also covers a section that was never loaded.
     */
    private int Evaluations;
    private int Salaries;
    private int Vacancies;
    private int Interviews;
    private int Benefits;
    private int Multimedias;

    public int getEvaluations() {
        return this.Evaluations;
    }

    public int getSalaries() {
        return this.Salaries;
    }

    public int getVacancies() {
        return this.Vacancies;
    }

    public int getInterviews() {
        return this.Interviews;
    }

    public int getBenefits() {
        return this.Benefits;
    }

    public int getMultimedias() {
        return this.Multimedias;
    }
}
