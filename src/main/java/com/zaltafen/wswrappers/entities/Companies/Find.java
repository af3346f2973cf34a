package com.zaltafen.wswrappers.entities.Companies;

import java.io.Serializable;
import java.util.List;

/**
 * Search criteria for the company list. It is sent whole as JSON, so the field names are the wire
 * names.
 */
public class Find implements Serializable {

    private String Name;
    private String Keywords;
    private List<Long> IdsCompany;

    /**
     * Paging starts at 1.
     */
    private int PageNumber = 1;
    /**
     * Ten per page unless setPageSize changes it. This class has no reset, so a reused Find keeps
     * its page and size.
     */
    private int PageSize = 10;

    public Find() {
    }

    /**
     * Search by company name.
     */
    public Find(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public void setIdsCompany(List<Long> idsCompany) {
        IdsCompany = idsCompany;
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
