package com.zaltafen.entities.Candidates;

/**
 * A file stored with the candidate, such as a medical report (type 16). Read as-is from the
 * candidate JSON.
 */
public class Multimedia {

    /**
     * Public fields with no accessors; callers read and write them directly.
     */
    public long idCandidateMultimedia;
    public byte idType;
    public String title;
    public String path;
}
