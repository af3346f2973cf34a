package com.zaltafen.entities.Test;

import com.zaltafen.entities.GenericList;

import java.util.List;

/**
 * One page of test questions. PageNumber and Total count the pages of the level, and the level
 * state (current level, next level and scores) comes along with each page.
 */
public class QuestionList extends GenericList<Question> {

    private int IdLevel;
    private int IdNext;
    private String Competence;
    /**
     * Comes with every page, so the latest page carries the current level results.
     */
    private List<Score> Scores;
    private boolean Finished;

    public int getIdLevel() {
        return this.IdLevel;
    }

    public int getIdNext() {
        return this.IdNext;
    }

    public String getCompetence() {
        return this.Competence;
    }

    public List<Score> getScores() {
        return this.Scores;
    }

    /**
     * Set by the service once the last page of the level has been answered.
     */
    @Override
    public boolean isFinished() {
        return this.Finished;
    }
}
