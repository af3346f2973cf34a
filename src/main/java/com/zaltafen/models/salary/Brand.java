package com.zaltafen.models.salary;

/**
 * Company brand in a salaries ranking. The negated evaluation id opens its page.
 */
public class Brand {
    /**
     * Negated to open the brand page; for example, 42 becomes -42.
     */
    private long idCompanyEvaluation;
    private String name;
    private String logo;
    private double salary;
    private int count;

    public long getIdCompanyEvaluation() {
        return idCompanyEvaluation;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public double getSalary() {
        return salary;
    }

    public int getCount() {
        return count;
    }
}
