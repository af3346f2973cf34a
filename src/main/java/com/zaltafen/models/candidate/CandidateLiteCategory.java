/*
 * Read-only pair of category ids that CandidateSuggest turns into CandidateCategory objects.
 */
package com.zaltafen.models.candidate;

public class CandidateLiteCategory
{
    private int idCategory1;
    private int idCategory2;

    public int getIdCategory1()
    {
        return idCategory1;
    }

    public int getIdCategory2()
    {
        return idCategory2;
    }
}
