package com.zaltafen.wswrappers.entities.Candidates;

/**
 * Search criteria for the companies that viewed or highlighted the candidate. It is sent whole
 * as JSON, so the field names are the wire names.
 */
public class FindVisualization {

    private long IdCandidate;
    private int IdPeriod;
    private int IdCandidateVisualizationMode;
    /**
     * Paging starts at 1, and clear() puts it back there. The id fields start at 0.
     */
    private int PageNumber = 1;

    /**
     * Back to a new search: every field is emptied and paging restarts at 1.
     */
    public void clear() {
        IdCandidate = 0;
        IdPeriod = 0;
        IdCandidateVisualizationMode = 0;
        PageNumber = 1;
    }

    /**
     * Only a setter is given: the candidate id is written to the JSON and never read back here.
     */
    public void setIdCandidate(long idCandidate) {
        IdCandidate = idCandidate;
    }

    public int getIdPeriod() {
        return IdPeriod;
    }

    public void setIdPeriod(int idPeriod) {
        IdPeriod = idPeriod;
    }

    public void setIdCandidateVisualizationMode(int idCandidateVisualizationMode) {
        IdCandidateVisualizationMode = idCandidateVisualizationMode;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }
}
