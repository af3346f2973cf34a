package com.zaltafen.models.company;

import java.util.List;

/**
 * Brand rankings of the companies home, with the total number of evaluations.
 */
public class Brands {
    private int total;
    /**
     * The three rankings are separate lists that may each be null; the getters return them as
     * held.
     */
    private List<Brand> mostPopular;
    private List<Brand> mostFollowed;
    private List<Brand> top;

    public int getTotal() {
        return total;
    }

    public List<Brand> getMostPopular() {
        return mostPopular;
    }

    public List<Brand> getMostFollowed() {
        return mostFollowed;
    }

    public List<Brand> getTop() {
        return top;
    }
}
