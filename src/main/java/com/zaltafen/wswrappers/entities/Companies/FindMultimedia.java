package com.zaltafen.wswrappers.entities.Companies;

import java.io.Serializable;

/**
 * Search criteria for a company's photos and videos, sent whole as JSON.
 */
public class FindMultimedia implements Serializable {

    private long IdCompany;

    /**
     * Paging starts at 1.
     */
    private int PageNumber = 1;
    /**
     * Fixed at 10, because no setter changes it.
     */
    private int PageSize = 10;

    public void setIdCompany(long idCompany) {
        IdCompany = idCompany;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }
}
