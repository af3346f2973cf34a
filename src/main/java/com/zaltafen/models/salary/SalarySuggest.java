package com.zaltafen.models.salary;

import com.zaltafen.models.SuggestItem;

import java.util.List;

/**
 * Suggestions for a typed salary search, grouped into brands and jobs.
 */
public class SalarySuggest {
    /**
     * Each group may be null when never set; the getters return it unchecked.
     */
    private List<SuggestItem> brands;
    private List<SuggestItem> jobs;

    public List<SuggestItem> getBrands() {
        return brands;
    }

    public List<SuggestItem> getJobs() {
        return jobs;
    }
}
