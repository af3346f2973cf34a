/*
 * Paged list of company benefits: insert replaces the content with a first page, and update
 * appends later pages.
 */
package com.zaltafen.entities.Companies;

import com.zaltafen.entities.GenericList;

public class CompanyBenefitList extends GenericList<CompanyBenefit> {

    public void insert(CompanyBenefitList items) {

        // Clearing first lets insert reuse update, so a reloaded first page does not duplicate
        // items.
        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state.
     */
    public void update(CompanyBenefitList items) {

        for (CompanyBenefit item : items.getList()) {
            this.getList().add(item);
        }

        // Paging values are overwritten, so the page applied last decides them.
        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
    }
}
