/*
 * Paged list of company comments that also carries the filter choices and the company evaluation
 * of the latest page. insert resets the list to a first page. update appends a page and replaces
 * the paging values, filters and evaluation with that page's values.
 */
package com.zaltafen.entities.Companies;

import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.GenericList;

import java.util.List;

public class CompanyCommentList extends GenericList<CompanyComment> {

    /**
     * Jobs and locations present in the results, offered as filter choices.
     */
    private List<Dictionary> Jobs;
    private List<Dictionary> Locations;
    private CompanyEvaluation Evaluation;

    public void insert(CompanyCommentList items) {

        // Clearing first lets insert reuse update when the list is reloaded.
        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state, filter choices and evaluation.
     */
    public void update(CompanyCommentList items) {

        for (CompanyComment item : items.getList()) {
            this.getList().add(item);
        }

        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
        // Copies references, not contents, so this list then shares the page's Jobs, Locations and
        // Evaluation objects, and a page with null filters clears them here.
        this.Jobs = items.Jobs;
        this.Locations = items.Locations;
        this.Evaluation = items.Evaluation;
    }

    public List<Dictionary> getJobs() {
        return this.Jobs;
    }

    public List<Dictionary> getLocations() {
        return this.Locations;
    }

    public CompanyEvaluation getEvaluation() {
        return this.Evaluation;
    }
}
