package com.zaltafen.entities.Competences;

import com.zaltafen.entities.GenericList;

/**
 * Answers of one section, sent together with the id of the evaluation they belong to.
 */
public class AnswerList extends GenericList<Answer> {

    private int Id;

    public AnswerList() {
    }

    /**
     * Starts an empty answer list for the section's evaluation.
     */
    public AnswerList(QuestionList questions) {
        // Only the evaluation id is copied; the list itself starts empty.
        this.Id = questions.getId();
    }
}
