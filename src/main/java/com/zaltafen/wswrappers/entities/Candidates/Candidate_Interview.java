package com.zaltafen.wswrappers.entities.Candidates;

import java.util.Date;

/**
 * Interview report sent to the InsertInterview service. Gson serializes the fields by name.
 */
public class Candidate_Interview {

    public long IdCandidate;
    public long IdCompanyEvaluation;
    public long IdCompany;
    public String Company;
    /**
     * Answer1 and IdDurationType are bytes, so their values must fit in -128..127.
     */
    public byte Answer1;
    public String Job;
    public String Description;
    public int IdLevelDifficulty;
    public int IdRequestSource;
    public int IdRequestResult;
    public int Duration;
    public byte IdDurationType;
    public int IdLocation1;
    public int IdLocation2;
    public long IdLocation3;
    public Date InterviewDate;
}
