/*
 * Holds one job row of a salaries ranking: its id, name, salary figure and count, each readable
 * only through its getter.
 */
package com.zaltafen.models.salary;

/**
 * Job in a salaries ranking.
 */
public class Job {
    private int idJob;
    private String name;
    private double salary;
    private int count;

    public int getIdJob() {
        return idJob;
    }

    public String getName() {
        return name;
    }

    public double getSalary() {
        return salary;
    }

    public int getCount() {
        return count;
    }
}
