package com.zaltafen.models;

/**
 * One search facet, identified by its id, with the option currently selected, if any.
 */
public class Facet {

    private int id;

    /**
     * Null when no option is chosen; hasSelected tests exactly this.
     */
    private FacetItem selected;

    public int getId() {
        return id;
    }

    /**
     * May return null; check hasSelected() first.
     */
    public FacetItem getSelected() {
        return selected;
    }

    public boolean hasSelected() {
        return selected != null;
    }
}
