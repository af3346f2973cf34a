package com.zaltafen.entities.Matches;

import com.google.gson.Gson;
import com.zaltafen.entities.GenericList;

/**
 * Killer answers given before a match.
 */
public class AnswerList extends GenericList<Answer> {

    /**
     * The answers as a JSON array, the form in which they are sent with the match.
     */
    @Override
    public String toString() {
        // Only the items are written, not the paging fields; an empty list gives "[]".
        return new Gson().toJson(this.getList());
    }
}
