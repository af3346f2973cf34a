package com.zaltafen.entities.Matches;

import java.io.Serializable;
import java.util.List;

/**
 * Killer question of a vacancy; IdKillerQuestionType holds an Enums.KillerType id, and closed
 * questions carry their options in Answers.
 */
public class Killer implements Serializable {

    private long IdKillerQuestion;
    private int IdKillerQuestionType;
    private String Question;
    /**
     * Options use the same Answer class as the candidate's reply.
     */
    private List<Answer> Answers;

    public long getIdKillerQuestion() {
        return this.IdKillerQuestion;
    }

    public int getIdKillerQuestionType() {
        return this.IdKillerQuestionType;
    }

    public String getQuestion() {
        return this.Question;
    }

    public List<Answer> getAnswers() {
        return this.Answers;
    }
}
