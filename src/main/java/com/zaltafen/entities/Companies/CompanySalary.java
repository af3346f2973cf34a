package com.zaltafen.entities.Companies;

import java.io.Serializable;
import java.util.List;

/**
 * Average salary of a job, either at one company or, as the list's Average, over every company.
 * Id is the job in a company's list and the company in a job's list. Percentage compares the
 * salary with the national average; Detail holds the distribution bands.
 */
public class CompanySalary implements Serializable {

    private long Id;
    private double Salary;
    private int Count;
    private int Percentage;
    /**
     * Null when the service sends no bands.
     */
    private List<CompanySalaryDetail> Detail;
    /**
     * Job name or company name, matching what Id refers to.
     */
    private String Name;

    public long getId() {
        return this.Id;
    }

    public double getSalary() {
        return this.Salary;
    }

    public int getCount() {
        return this.Count;
    }

    public int getPercentage() {
        return this.Percentage;
    }

    public List<CompanySalaryDetail> getDetail() {
        return this.Detail;
    }

    public String getName() {
        return this.Name;
    }
}
