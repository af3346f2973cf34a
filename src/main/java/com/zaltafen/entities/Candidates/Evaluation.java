/*
 * Holds one company rating as a set of whole-number scores plus free-text remarks, with a plain
 * getter and setter per field and no checks or derived values. It implements Serializable because
 * Experience, which is Serializable, keeps one in a field, and Java serialization of an Experience
 * fails if any non-transient object it holds cannot be serialized.
 */
package com.zaltafen.entities.Candidates;

import java.io.Serializable;

/**
 * Company evaluation attached to an experience or a study. Ratings are whole numbers; the texts
 * are free comments.
 */
public class Evaluation implements Serializable {

    /**
     * Stored as given; nothing here computes it from the other six ratings, so setting those
     * leaves it unchanged.
     */
    private int Average;
    private int Opportunity;
    private int Ambience;
    private int Conciliation;
    private int Benefits;
    private int Ceo;
    private int Recommendation;
    /**
     * The field names double as Gson keys when the enclosing candidate is saved, so renaming one
     * changes the stored JSON.
     */
    private String Title;
    private String Description;
    private String Pros;
    private String Cons;
    private String Management;

    public int getAverage() {
        return Average;
    }

    public void setAverage(int average) {
        Average = average;
    }

    public int getOpportunity() {
        return Opportunity;
    }

    public void setOpportunity(int opportunity) {
        Opportunity = opportunity;
    }

    public int getAmbience() {
        return Ambience;
    }

    public void setAmbience(int ambience) {
        Ambience = ambience;
    }

    public int getConciliation() {
        return Conciliation;
    }

    public void setConciliation(int conciliation) {
        Conciliation = conciliation;
    }

    public int getBenefits() {
        return Benefits;
    }

    public void setBenefits(int benefits) {
        Benefits = benefits;
    }

    public int getCeo() {
        return Ceo;
    }

    public void setCeo(int ceo) {
        Ceo = ceo;
    }

    public int getRecommendation() {
        return Recommendation;
    }

    public void setRecommendation(int recommendation) {
        Recommendation = recommendation;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPros() {
        return Pros;
    }

    public void setPros(String pros) {
        Pros = pros;
    }

    public String getCons() {
        return Cons;
    }

    public void setCons(String cons) {
        Cons = cons;
    }

    public String getManagement() {
        return Management;
    }

    public void setManagement(String management) {
        Management = management;
    }
}
