package com.zaltafen.entities.Candidates;

/**
 * One knowledge of the candidate: a first-level group and one of its second-level items.
 */
public class Knowledge {

    private int IdKnowledge1;
    private int IdKnowledge2;

    /**
     * Both ids are fixed here and have no setters, so a knowledge is changed by replacing it.
     */
    public Knowledge(int idKnowledge1, int idKnowledge2) {
        IdKnowledge1 = idKnowledge1;
        IdKnowledge2 = idKnowledge2;
    }

    public int getIdKnowledge1() {
        return IdKnowledge1;
    }

    public int getIdKnowledge2() {
        return IdKnowledge2;
    }
}
