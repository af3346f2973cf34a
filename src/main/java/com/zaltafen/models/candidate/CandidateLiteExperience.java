/*
 * One candidate work experience with category pair, managerial level, job id and title.
 * CandidateSuggest reads the first entry for its latest level and categories, and converts each
 * entry into a CandidateExperience.
 */
package com.zaltafen.models.candidate;

public class CandidateLiteExperience
{
    private byte idManagerialLevel;
    private int  idCategory1;
    private int  idCategory2;
    private long idJob;
    private String job;

    public int getIdCategory1()
    {
        return idCategory1;
    }

    public int getIdCategory2()
    {
        return idCategory2;
    }

    public long getIdJob()
    {
        return idJob;
    }

    public byte getIdManagerialLevel()
    {
        return idManagerialLevel;
    }

    public String getJob()
    {
        return job;
    }
}
