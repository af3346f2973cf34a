package com.zaltafen.wswrappers.entities.Candidates;

import com.zaltafen.entities.Candidates.Multimedia;

/**
 * A candidate file as sent in an update. Files picked on the device carry their bytes (one byte
 * per element, as read by Files.getBytes) and have IdCandidateMultimedia 0; stored files carry the
 * id and the Path they can be downloaded from.
 */
public class Candidate_Multimedia {

    public long IdCandidateMultimedia;
    public byte IdType;
    public String Title;
    public String Path;
    public int[] File;

    /**
     * Leaves IdCandidateMultimedia 0 and Path null, which marks a new file. A 3-byte file gives a
     * 3-element array.
     */
    public Candidate_Multimedia(String title, int[] file, byte idType) {
        Title = title;
        File = file;
        IdType = idType;
    }

    /**
     * Leaves File null, so a stored file is sent without its bytes.
     */
    public Candidate_Multimedia(Multimedia multimedia) {
        IdCandidateMultimedia = multimedia.idCandidateMultimedia;
        IdType = multimedia.idType;
        Title = multimedia.title;
        Path = multimedia.path;
    }

    public String getTitle() {
        return Title;
    }
}
