package com.zaltafen.wswrappers.entities.Candidates;

/**
 * One interview step: the step group (Enums.InterviewStep1) and the value checked in it.
 */
public class Candidate_Interview_Step {

    public int IdInterviewStep1;
    public int IdInterviewStep2;

    /**
     * Argument order matters: the step group first, then the value checked in it.
     */
    public Candidate_Interview_Step(int idInterviewStep1, int idInterviewStep2) {
        IdInterviewStep1 = idInterviewStep1;
        IdInterviewStep2 = idInterviewStep2;
    }
}
