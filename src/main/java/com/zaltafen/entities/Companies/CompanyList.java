/*
 * Paged list of companies with visualization counters. insert restarts from a first page and
 * update appends one.
 */
package com.zaltafen.entities.Companies;

import com.zaltafen.entities.GenericList;

public class CompanyList extends GenericList<Company> {

    private CompanyVisualizationCounters Counters;

    public void insert(CompanyList items) {

        // Clearing first means insert can reuse update's copy logic.
        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state and counters.
     */
    public void update(CompanyList items) {

        for (Company item : items.getList()) {
            this.getList().add(item);
        }

        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
        // Counters are replaced by the newest page's object, not summed across pages.
        this.Counters = items.Counters;
    }

    public CompanyVisualizationCounters getCounters() {
        return this.Counters;
    }
}
