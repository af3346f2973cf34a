package com.zaltafen.wswrappers.entities.Matches;

import java.io.Serializable;

/**
 * Criteria for the candidate's match list. It is sent whole as JSON, so the field names are the
 * wire names.
 */
public class FindMatch implements Serializable {

    private long IdCandidate;
    private int IdStatus1;
    private int IdStatus2;
    private int IdStatus3;
    private int PageNumber = 1;
    private int PageSize = 10;

    /**
     * The three status ids are sent as given. Paging starts at page 1 of 10 and changes only
     * through its setters.
     */
    public FindMatch(long idCandidate, int idStatus1, int idStatus2, int idStatus3) {
        IdCandidate = idCandidate;
        IdStatus1 = idStatus1;
        IdStatus2 = idStatus2;
        IdStatus3 = idStatus3;
    }

    /**
     * Only the first status has a getter.
     */
    public int getIdStatus1() {
        return IdStatus1;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}
