/*
 * Holds the two knowledge ids copied from a candidate's knowledge entry; the no-argument
 * constructor leaves both at 0.
 */
package com.zaltafen.wswrappers.entities.Courses;

public class Knowledge {

    int IdKnowledge1;
    int IdKnowledge2;

    public Knowledge() {
    }

    public Knowledge(com.zaltafen.entities.Candidates.Knowledge knowledge) {
        IdKnowledge1 = knowledge.getIdKnowledge1();
        IdKnowledge2 = knowledge.getIdKnowledge2();
    }

}
