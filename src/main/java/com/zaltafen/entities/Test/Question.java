/*
 * Holds one test question as the service sends it: its id, its number, its text and its answer
 * options, each with a plain getter.
 */
package com.zaltafen.entities.Test;

import java.io.Serializable;
import java.util.List;

/**
 * Test question; Num is its number within the test.
 */
public class Question implements Serializable {

    private int IdQuestion;
    private int Num;
    private String Question;
    /**
     * These are the options to choose from; the IdAnswer of the chosen one is what goes back in an
     * Answer.
     */
    private List<Answer> Answers;

    public int getIdQuestion() {
        return this.IdQuestion;
    }

    public int getNum() {
        return this.Num;
    }

    public String getQuestion() {
        return this.Question;
    }

    public List<Answer> getAnswers() {
        return this.Answers;
    }
}
