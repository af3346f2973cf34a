/*
 * Competence question pairing an id with its text; both can only be read, as there are no setters.
 */
package com.zaltafen.entities.Competences;

import java.io.Serializable;

/**
 * Competence question.
 */
public class Question implements Serializable {

    private int IdQuestion;
    private String Question;

    public int getIdQuestion() {
        return this.IdQuestion;
    }

    public String getQuestion() {
        return this.Question;
    }
}
