package com.zaltafen.models.vacancy;

import com.zaltafen.models.candidate.CandidateLiteCategory;

/**
 * One category preference as sent in a suggestion request, copied from the candidate profile.
 */
public class CandidateCategory {
    private int idCategory1;
    private int idCategory2;

    /**
     * Copies the two ids once, so later changes to the profile category are not seen. category
     * must not be null.
     */
    public CandidateCategory(CandidateLiteCategory category) {
        idCategory1 = category.getIdCategory1();
        idCategory2 = category.getIdCategory2();
    }
}
