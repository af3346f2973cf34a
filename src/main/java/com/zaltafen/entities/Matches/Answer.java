package com.zaltafen.entities.Matches;

import java.io.Serializable;

/**
 * Killer answer: an option of a closed question, or the candidate's answer sent back, either the
 * chosen option or the typed text.
 */
public class Answer implements Serializable {

    private long IdKillerQuestion;
    private long IdAnswer;
    private String Answer;

    /**
     * Typed text; IdAnswer stays 0.
     */
    public Answer(long idKillerQuestion, String answer) {
        this.IdKillerQuestion = idKillerQuestion;
        this.Answer = answer;
    }

    /**
     * Chosen option; Answer stays null, which Gson leaves out of the JSON by default.
     */
    public Answer(long idKillerQuestion, long idAnswer) {
        this.IdKillerQuestion = idKillerQuestion;
        this.IdAnswer = idAnswer;
    }

    public long getIdAnswer() {
        return this.IdAnswer;
    }

    public String getAnswer() {
        return this.Answer;
    }
}
