/*
 * Request-side copy of a candidate's work experience, holding category, location and
 * managerial-level ids that the copy constructor reads from the candidate entity.
 */
package com.zaltafen.wswrappers.entities.Courses;

public class Experience {

    int IdCategory1;
    int IdCategory2;
    int IdLocation2;
    long IdLocation3;
    byte IdManagerialLevel;

    public Experience() {
    }

    public Experience(com.zaltafen.entities.Candidates.Experience experience) {
        IdCategory1 = experience.getIdCategory1();
        IdCategory2 = experience.getIdCategory2();
        IdLocation2 = experience.getIdLocation2();
        IdManagerialLevel = experience.getIdManagerialLevel();
    }

}
