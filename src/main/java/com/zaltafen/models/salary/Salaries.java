/*
 * Groups the four rankings of the salaries home, two of jobs and two of brands, with the total;
 * each has a getter.
 */
package com.zaltafen.models.salary;

import java.util.List;

/**
 * Salaries home rankings, with the total number of salaries reported.
 */
public class Salaries {
    private int total;
    private List<Job> mostPopularJobs;
    private List<Job> maxSalaryJobs;
    private List<Brand> maxSalaryBrands;
    /**
     * The brand rankings use the salary Brand, whose negated evaluation id opens that company's
     * page.
     */
    private List<Brand> mostPopularBrands;

    public int getTotal() {
        return total;
    }

    public List<Job> getMostPopularJobs() {
        return mostPopularJobs;
    }

    public List<Job> getMaxSalaryJobs() {
        return maxSalaryJobs;
    }

    public List<Brand> getMaxSalaryBrands() {
        return maxSalaryBrands;
    }

    public List<Brand> getMostPopularBrands() {
        return mostPopularBrands;
    }
}
