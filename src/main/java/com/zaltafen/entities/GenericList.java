package com.zaltafen.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list returned by the services. Gson fills the fields by name, so they are the wire names.
 * Paging starts at page 1 with 10 items, and clear() restores those defaults.
 */
public class GenericList<T> implements Serializable {

    /**
     * Starts as an empty ArrayList; Gson replaces it with the list it reads, or null if the field
     * is sent as null.
     */
    private List<T> List = new ArrayList<>();
    private int Subtotal;
    private int Total;
    private int PageNumber = 1;
    /**
     * No setter; stays 10 unless a deserialized list carries another value.
     */
    private int PageSize = 10;
    private Error Error;
    /**
     * Position of the selected item, used to restore the scroll or the pager page.
     */
    private int Index;

    public List<T> getList() {
        return this.List;
    }

    public void setList(List<T> list) {
        this.List = list;
    }

    public int getSubtotal() {
        return this.Subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.Subtotal = subtotal;
    }

    public int getTotal() {
        return this.Total;
    }

    public void setTotal(int total) {
        this.Total = total;
    }

    public int getPageNumber() {
        return this.PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.PageNumber = pageNumber;
    }

    public int getPageSize() {
        return this.PageSize;
    }

    public Error getError() {
        return this.Error;
    }

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    /**
     * A null list counts as empty.
     */
    public int count() {
        return this.List == null ? 0 : this.List.size();
    }

    /**
     * True once every item of the total has been loaded.
     */
    public boolean isFinished() {
        // With Total 25, 20 loaded items are not finished and 25 are; an empty list with Total 0
        // counts as finished.
        return this.count() >= this.Total;
    }

    /**
     * Unlike count(), these need List to be non-null.
     */
    public T get(int index) {
        return this.List.get(index);
    }

    public int indexOf(T item) {
        return this.List.indexOf(item);
    }

    public void add(T item) {
        this.List.add(item);
    }

    public void add(int index, T item) {
        this.List.add(index, item);
    }

    /**
     * Matches by equals, so for Match the first item with the same IdVacancy is removed.
     */
    public void remove(T item) {
        this.List.remove(item);
    }

    /**
     * Empties the list and restores the paging defaults, so the next load asks for page 1.
     */
    public void clear() {
        // PageSize and Error are left as they are.
        this.List.clear();
        this.Subtotal = 0;
        this.Total = 0;
        this.PageNumber = 1;
        this.Index = 0;
    }
}
