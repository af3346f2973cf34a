package com.zaltafen.entities.Companies;

import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.GenericList;
import com.zaltafen.entities.Vacancies.Vacancy;

import java.util.List;

/**
 * Paged vacancies of a company, with the jobs and locations to filter them by.
 */
public class CompanyVacancyList extends GenericList<Vacancy> {

    /**
     * Jobs and locations present in the results, offered as filter choices.
     */
    private List<Dictionary> Jobs;
    private List<Dictionary> Locations;

    /**
     * Replaces the contents rather than appending, so paging state starts over from the given
     * list.
     */
    public void insert(CompanyVacancyList items) {

        // Only the items are emptied; update overwrites the paging fields. items must be a
        // different list.
        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state and filter choices.
     */
    public void update(CompanyVacancyList items) {

        for (Vacancy item : items.getList()) {
            this.getList().add(item);
        }

        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
        // Replaced with each page's choices, so a page without them sets them to null.
        this.Jobs = items.Jobs;
        this.Locations = items.Locations;
    }

    public List<Dictionary> getJobs() {
        return this.Jobs;
    }

    public List<Dictionary> getLocations() {
        return this.Locations;
    }
}
