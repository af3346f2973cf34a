package com.zaltafen.entities.Test;

import java.io.Serializable;

/**
 * Answer option of a question, and the answer chosen for a question when sent back.
 */
public class Answer implements Serializable {

    private int IdQuestion;
    private int IdAnswer;
    private String Answer;

    /**
     * Builds the chosen answer to send back: only the ids are set and the Answer text stays null.
     */
    public Answer(int idQuestion, int idAnswer) {
        this.IdQuestion = idQuestion;
        this.IdAnswer = idAnswer;
    }

    public int getIdAnswer() {
        return this.IdAnswer;
    }

    public String getAnswer() {
        return this.Answer;
    }
}
