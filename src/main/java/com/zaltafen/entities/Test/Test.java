package com.zaltafen.entities.Test;

import com.zaltafen.enumerators.Enums;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The candidate's progress in one test: the current level, the next one and a score per level.
 * Request marks a test asked for by a company.
 */
public class Test implements Serializable {

    private short IdTest;
    private int IdLevel;
    private int IdNext;
    private boolean Request;
    /**
     * Starts empty rather than null, but setScores may store null, so readers check for it.
     */
    private List<Score> Scores = new ArrayList<>();

    public Test(short idTest) {
        this.IdTest = idTest;
    }

    public short getIdTest() {
        return this.IdTest;
    }

    public int getIdLevel() {
        return this.IdLevel;
    }

    public void setIdLevel(int idLevel) {
        this.IdLevel = idLevel;
    }

    public void setIdNext(int idNext) {
        this.IdNext = idNext;
    }

    public List<Score> getScores() {
        return this.Scores;
    }

    public void setScores(List<Score> scores) {
        this.Scores = scores;
    }

    public boolean isRequest() {
        return this.Request;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    /**
     * Score of the current level, or null when there is none.
     */
    public Score getActual() {
        // Looks up by level id, not by list position.
        return this.getScore(this.IdLevel);
    }

    /**
     * Score of the next level, or null when there is none.
     */
    public Score getNext() {
        return this.getScore(this.IdNext);
    }

    /**
     * Finished once every level is approved or passed; a test without scores is not finished.
     */
    public boolean isFinished() {

        if (this.Scores == null || this.Scores.size() == 0) {
            return false;
        }

        for (Score score : this.Scores) {

            // Any status other than these two, for any level, makes the test unfinished.
            if (score.getIdStatus() != Enums.LevelStatus.Approved.Id() && score.getIdStatus() != Enums.LevelStatus.PassLevel.Id()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Linear search that returns the first match, so with a duplicate level id the earlier score
     * wins.
     */
    private Score getScore(int idLevel) {

        // Null only after setScores(null), since the field starts as an empty list.
        if (this.Scores != null) {

            for (Score score : this.Scores) {

                if (score.getIdLevel() == idLevel) {
                    return score;
                }
            }
        }

        return null;
    }
}
