package com.zaltafen.models.vacancy;

import com.zaltafen.models.SuggestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for typed vacancy search text, grouped by jobs, companies and the two location
 * levels. Every getter returns an empty list instead of null.
 */
public class VacancySuggest {

    /**
     * Each list stays null when the reply omits its key. The getter creates an empty list once and
     * keeps it, so later calls return that same list and additions to it stay in the object.
     */
    private List<SuggestItem> jobs;

    private List<SuggestItem> companies;

    private List<SuggestItem> locations2;

    private List<SuggestItem> locations3;

    public List<SuggestItem> getJobs() {
        if (jobs == null) {
            jobs = new ArrayList<>();
        }
        return jobs;
    }

    public List<SuggestItem> getCompanies() {
        if (companies == null) {
            companies = new ArrayList<>();
        }
        return companies;
    }

    public List<SuggestItem> getLocations2() {
        if (locations2 == null) {
            locations2 = new ArrayList<>();
        }
        return locations2;
    }

    public List<SuggestItem> getLocations3() {
        if (locations3 == null) {
            locations3 = new ArrayList<>();
        }
        return locations3;
    }
}
