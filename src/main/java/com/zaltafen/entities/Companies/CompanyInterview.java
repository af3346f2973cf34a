package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Job interview report left on a company. Hit holds the candidate's vote on it: 0 none, 1 useful,
 * 2 useless.
 */
public class CompanyInterview implements Serializable {

    private long IdInterview;
    /**
     * Only Hit has a setter, so a vote can change locally; every other field is filled from the
     * service only.
     */
    private short Hit;
    private String Job;
    private String Description;
    private String Difficulty;
    /**
     * Kept as the text the service sends.
     */
    private String InsertDate;

    public long getIdInterview() {
        return this.IdInterview;
    }

    public short getHit() {
        return this.Hit;
    }

    public void setHit(short hit) {
        this.Hit = hit;
    }

    public String getJob() {
        return this.Job;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getDifficulty() {
        return this.Difficulty;
    }

    public String getInsertDate() {
        return this.InsertDate;
    }
}
