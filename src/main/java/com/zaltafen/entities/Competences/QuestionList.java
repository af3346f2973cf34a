package com.zaltafen.entities.Competences;

import com.zaltafen.entities.GenericList;

/**
 * One section of the competence evaluation. Id is the evaluation id, and PageNumber and Total
 * count the sections.
 */
public class QuestionList extends GenericList<Question> {

    private int Id;
    private boolean Finished;

    public int getId() {
        return this.Id;
    }

    /**
     * Set by the service once the last section has been answered.
     */
    @Override
    public boolean isFinished() {
        // Replaces the item-count check, since Total counts sections: a section of 5 questions
        // with Total 3 would read as finished.
        return this.Finished;
    }
}
