/*
 * Holds one page of brands and a total, each readable only through its getter.
 */
package com.zaltafen.models.company;

import java.util.List;

/**
 * A page of brands.
 */
public class BrandList {
    private List<Brand> brands;
    private int total;

    public List<Brand> getBrands() {
        return brands;
    }

    public int getTotal() {
        return total;
    }
}
