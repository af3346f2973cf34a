/*
 * Pairs a facet option id with its display text; both are set only by the constructor.
 */
package com.zaltafen.models;

/**
 * One option of a search facet.
 */
public class FacetItem {

    private int id;

    private String text;

    public FacetItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
