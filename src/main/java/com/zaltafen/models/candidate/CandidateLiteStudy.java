package com.zaltafen.models.candidate;

/**
 * One study of the candidate; only the second-level study id feeds suggestions.
 */
public class CandidateLiteStudy
{
    /**
     * Read-only: there is no setter, so the value stays as loaded.
     */
    private int idStudy2;

    public int getIdStudy2()
    {
        return idStudy2;
    }
}
