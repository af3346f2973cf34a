package com.zaltafen.models.company;

import com.zaltafen.models.SuggestItem;

import java.util.List;

/**
 * Suggestions for a typed company search, grouped into brands, locations and sectors.
 */
public class BrandSuggest {
    /**
     * Each group is null when never set; the getters return it as held, with no null check.
     */
    private List<SuggestItem> brands;
    private List<SuggestItem> locations;
    private List<SuggestItem> sectors;

    public List<SuggestItem> getBrands() {
        return brands;
    }

    public List<SuggestItem> getLocations() {
        return locations;
    }

    public List<SuggestItem> getSectors() {
        return sectors;
    }
}
