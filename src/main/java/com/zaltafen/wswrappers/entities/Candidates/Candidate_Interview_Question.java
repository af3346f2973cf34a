package com.zaltafen.wswrappers.entities.Candidates;

import java.io.Serializable;

/**
 * A question asked in an interview and the candidate's answer. It travels between screens as an
 * Intent extra.
 */
public class Candidate_Interview_Question implements Serializable {

    /**
     * Any field added must also be Serializable, or passing the object as an extra fails.
     */
    public String Question;
    public String Answer;
}
