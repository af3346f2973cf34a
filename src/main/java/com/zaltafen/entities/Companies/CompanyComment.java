/*
 * Evaluation comment whose fields are filled from outside. Hit is the only field with a setter, so
 * the candidate's vote is the one value changed locally.
 */
package com.zaltafen.entities.Companies;

import java.io.Serializable;

/**
 * Evaluation comment left on a company. Hit holds the candidate's vote on it: 0 none, 1 useful,
 * 2 useless.
 */
public class CompanyComment implements Serializable {

    private long IdComment;
    private short Hit;
    private String Title;
    private String Job;
    private String Description;
    /**
     * Rating given in this comment, kept as a float.
     */
    private float Average;
    /**
     * Insert date kept as the raw string; no formatting is applied here.
     */
    private String InsertDate;

    public long getIdComment() {
        return this.IdComment;
    }

    public short getHit() {
        return this.Hit;
    }

    /**
     * Accepts any short; the 0, 1 and 2 meanings are not checked.
     */
    public void setHit(short hit) {
        this.Hit = hit;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getJob() {
        return this.Job;
    }

    public String getDescription() {
        return this.Description;
    }

    public float getAverage() {
        return this.Average;
    }

    public String getInsertDate() {
        return this.InsertDate;
    }
}
