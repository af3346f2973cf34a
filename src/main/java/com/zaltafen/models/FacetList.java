package com.zaltafen.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The facets of a vacancy search and the number of vacancies matching it.
 */
public class FacetList {

    /**
     * Number of vacancies matching the whole search, held apart from the facets.
     */
    private int count;

    private List<Facet> facets;

    public int getCount() {
        return count;
    }

    /**
     * Never null: a missing list is replaced by a stored empty one.
     */
    public List<Facet> getFacets() {
        if (facets == null) {
            facets = new ArrayList<>();
        }
        return facets;
    }
}
