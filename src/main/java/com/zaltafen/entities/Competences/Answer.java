package com.zaltafen.entities.Competences;

import java.io.Serializable;

/**
 * Answer chosen for a competence question; IdAnswer -1 means not answered yet.
 */
public class Answer implements Serializable {

    private int Index;
    private int IdQuestion;
    /**
     * A new Answer starts at 0, not -1, so an unanswered question must be set to -1 explicitly.
     */
    private int IdAnswer;

    public void setIndex(int index) {
        this.Index = index;
    }

    public void setIdQuestion(int idQuestion) {
        this.IdQuestion = idQuestion;
    }

    public int getIdAnswer() {
        return this.IdAnswer;
    }

    public void setIdAnswer(int idAnswer) {
        this.IdAnswer = idAnswer;
    }
}
