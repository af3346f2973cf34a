/*
 * Holds one study of a candidate's CV as plain mutable state: a course (picked or typed), center,
 * begin and end dates, a finished flag, three location levels and an evaluation. Dates are stored
 * as raw strings and are reformatted only when read, through Texts.dateFormat with the format the
 * caller asks for. The class implements Serializable, so serializing a study also serializes its
 * Evaluation and needs that type to be serializable too.
 */
package com.zaltafen.entities.Candidates;

import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Texts;

import java.io.Serializable;

/**
 * One study of the candidate. A course picked from the dictionary has IdStudie2; a free-text
 * course is kept in Course instead.
 */
public class Studie implements Serializable {

    private long Id;
    private int IdStudie1;
    private int IdStudie2;
    private String Course;
    private String Center;
    private String BeginDate;
    private String EndDate;
    /**
     * Kept as a raw byte rather than a boolean; callers set and read the value unchanged.
     */
    private byte Finished;
    /**
     * IdLocation1 is the level that isForeign compares with Brasil; the third level is a long,
     * unlike the first two.
     */
    private int IdLocation1;
    private int IdLocation2;
    private long IdLocation3;
    private Evaluation Evaluation;

    /**
     * A new study has id 0 until the server assigns one.
     */
    public boolean exist() {
        // Negative ids also count as not existing, not only 0.
        return Id > 0;
    }

    /**
     * Any country other than Brasil counts as foreign.
     */
    public boolean isForeign() {
        // A study whose IdLocation1 was never set stays 0, so it also counts as foreign unless
        // Brasil's id is 0.
        return IdLocation1 != Enums.Location1.Brasil.Id();
    }

    public long getId() {
        return Id;
    }

    public int getIdStudie1() {
        return IdStudie1;
    }

    public void setIdStudie1(int idStudie1) {
        IdStudie1 = idStudie1;
    }

    public int getIdStudie2() {
        return IdStudie2;
    }

    public void setIdStudie2(int idStudie2) {
        IdStudie2 = idStudie2;
    }

    public String getCourse() {
        return Course;
    }

    public void setCourse(String course) {
        Course = course;
    }

    public String getCenter() {
        return Center;
    }

    public void setCenter(String center) {
        Center = center;
    }

    /**
     * Converts the stored begin date on every call; nothing is cached, so a later setBeginDate
     * shows up at once.
     */
    public String getBeginDate(Enums.DateFormat dateFormat) {
        return Texts.dateFormat(BeginDate, dateFormat);
    }

    /**
     * Stores the string as given; getBeginDate reformats it later, so it has to be in the form
     * Texts.dateFormat reads.
     */
    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    /**
     * Same conversion as getBeginDate, applied to the stored end date.
     */
    public String getEndDate(Enums.DateFormat dateFormat) {
        return Texts.dateFormat(EndDate, dateFormat);
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public byte getFinished() {
        return Finished;
    }

    public void setFinished(byte finished) {
        Finished = finished;
    }

    public int getIdLocation1() {
        return IdLocation1;
    }

    public void setIdLocation1(int idLocation1) {
        IdLocation1 = idLocation1;
    }

    public int getIdLocation2() {
        return IdLocation2;
    }

    public void setIdLocation2(int idLocation2) {
        IdLocation2 = idLocation2;
    }

    public long getIdLocation3() {
        return IdLocation3;
    }

    public void setIdLocation3(long idLocation3) {
        IdLocation3 = idLocation3;
    }

    public Evaluation getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        Evaluation = evaluation;
    }
}
