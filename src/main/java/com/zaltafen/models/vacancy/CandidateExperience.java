package com.zaltafen.models.vacancy;

import com.zaltafen.models.candidate.CandidateLiteExperience;

/**
 * One job experience as sent in a suggestion request, copied from the candidate profile.
 */
public class CandidateExperience {
    private byte idManagerialLevel;
    private int idCategory1;
    private int idCategory2;
    private long idJob;
    private String job;

    /**
     * Copies each value once, so later changes to the profile experience are not reflected here.
     * experience must not be null.
     */
    public CandidateExperience(CandidateLiteExperience experience) {
        idManagerialLevel = experience.getIdManagerialLevel();
        idCategory1 = experience.getIdCategory1();
        idCategory2 = experience.getIdCategory2();
        idJob = experience.getIdJob();
        job = experience.getJob();
    }
}
