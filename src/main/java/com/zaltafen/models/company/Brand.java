package com.zaltafen.models.company;

/**
 * Company brand as listed on the companies home. The negated evaluation id opens its page.
 */
public class Brand {
    private long idCompany;
    /**
     * Kept apart from idCompany. It is this id, negated, that opens the brand page; for example,
     * 42 is passed as -42.
     */
    private long idCompanyEvaluation;
    private String name;
    private String logo;
    /**
     * A float rating; it reads 0 when never set.
     */
    private float average;
    private int evaluations;
    private int followers;

    public long getIdCompany() {
        return idCompany;
    }

    public long getIdCompanyEvaluation() {
        return idCompanyEvaluation;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public float getAverage() {
        return average;
    }

    public int getEvaluations() {
        return evaluations;
    }

    public int getFollowers() {
        return followers;
    }
}
