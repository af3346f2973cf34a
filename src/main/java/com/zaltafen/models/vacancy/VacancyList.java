package com.zaltafen.models.vacancy;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of vacancies, or the pages loaded so far when used as the held list of a screen. Each
 * held item's position is its index in the list.
 */
public class VacancyList {

    private String search;

    private List<VacancyListItem> data;

    /**
     * Index of the item chosen by the user. Internal value, not read from the API.
     */
    private transient int position;

    /**
     * Never null: a missing list is replaced by a stored empty one.
     */
    public List<VacancyListItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public String getSearch() {
        return search == null ? "" : search;
    }

    /**
     * Removes the held items; the search text stays until the next insert.
     */
    public void clear() {
        getData().clear();
    }

    /**
     * Takes a first page: keeps its search text and appends its items.
     */
    public void insert(VacancyList list) {
        // Does not clear the held items, so without clear() the new page is appended after them.
        this.search = list.getSearch();
        update(list);
    }

    /**
     * Appends the items of a further page, numbering each one after the items already held.
     */
    public void update(VacancyList list) {
        for (VacancyListItem item : list.getData()) {
            // Set to the size before adding, so positions run on; with 20 items held, the next
            // page gets 20, 21 and so on.
            item.setPosition(getData().size());
            getData().add(item);
        }
    }

    /**
     * Index of the chosen item, -1 when the chosen item was not held.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Records the given held item as the chosen one; an item not held gives -1.
     */
    public void setPosition(VacancyListItem item) {
        // indexOf matches by the items' equals, and the first equal item wins.
        this.position = getData().indexOf(item);
    }
}
