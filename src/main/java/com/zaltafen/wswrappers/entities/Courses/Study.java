/*
 * Copies the study and level-2 location ids of a candidate Studie. IdLocation3 stays zero.
 */
package com.zaltafen.wswrappers.entities.Courses;

import com.zaltafen.entities.Candidates.Studie;

public class Study {

    long IdLocation3;
    int IdStudie1;
    int IdStudie2;
    int IdLocation2;

    public Study() {

    }

    public Study(Studie studie) {
        IdStudie1 = studie.getIdStudie1();
        IdStudie2 = studie.getIdStudie2();
        IdLocation2 = studie.getIdLocation2();
    }

}
