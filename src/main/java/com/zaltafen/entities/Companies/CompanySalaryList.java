package com.zaltafen.entities.Companies;

import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.GenericList;

import java.util.List;

/**
 * Paged salaries of a company, with filter choices and the overall average.
 */
public class CompanySalaryList extends GenericList<CompanySalary> {

    /**
     * Jobs and locations present in the results, offered as filter choices.
     */
    private List<Dictionary> Jobs;
    private List<Dictionary> Locations;

    /**
     * Average over every salary of the search, not only the loaded page.
     */
    private CompanySalary Average;

    /**
     * Replaces the contents rather than appending, so paging state starts over from the given
     * list.
     */
    public void insert(CompanySalaryList items) {

        // Empties only the items; update overwrites the paging fields. Passing this list itself
        // would lose everything.
        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state, filter choices and average.
     */
    public void update(CompanySalaryList items) {

        for (CompanySalary item : items.getList()) {
            this.getList().add(item);
        }

        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
        this.Jobs = items.Jobs;
        this.Locations = items.Locations;
        // Filters and average are replaced, not merged; a page without them sets them to null.
        this.Average = items.Average;
    }

    public List<Dictionary> getJobs() {
        return this.Jobs;
    }

    public List<Dictionary> getLocations() {
        return this.Locations;
    }

    public CompanySalary getAverage() {
        return this.Average;
    }
}
