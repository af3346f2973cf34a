/*
 * Carries the brand list search criteria. Paging is set by the constructor, and keywords, sector
 * and location are set afterwards as they are chosen.
 */
package com.zaltafen.models.company;

import java.io.Serializable;

/**
 * Search criteria for the brand list. A sector or location id of 0 leaves that criterion unset.
 */
public class BrandFilter implements Serializable {
    private int pageNumber;
    private int pageSize;
    private String keywords;
    private int idCompanySector;
    private int idLocation2;

    /**
     * Keywords start as null, and sector and location start at 0, so a new filter asks for a page
     * without those criteria.
     */
    public BrandFilter(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * Lets the same filter ask for another page without rebuilding its criteria.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setIdCompanySector(int idCompanySector) {
        this.idCompanySector = idCompanySector;
    }

    public void setIdLocation2(int idLocation2) {
        this.idLocation2 = idLocation2;
    }
}
