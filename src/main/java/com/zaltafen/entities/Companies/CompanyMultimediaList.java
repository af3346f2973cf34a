package com.zaltafen.entities.Companies;

import com.zaltafen.entities.GenericList;

public class CompanyMultimediaList extends GenericList<CompanyMultimedia> {

    /**
     * Replaces the contents rather than appending, so paging state starts over from the given
     * list.
     */
    public void insert(CompanyMultimediaList items) {

        this.getList().clear();
        this.update(items);
    }

    /**
     * Appends a page and takes its paging state.
     */
    public void update(CompanyMultimediaList items) {

        for (CompanyMultimedia item : items.getList()) {
            this.getList().add(item);
        }

        this.setSubtotal(items.getSubtotal());
        this.setTotal(items.getTotal());
        this.setPageNumber(items.getPageNumber());
        // Renumbers the whole list after every append, so indexes run on across pages: two pages
        // of 10 give 0 to 19.
        this.reindex();
    }

    /**
     * Numbers the items by position, so an item's index can select it in the list; the pager
     * opens at the list's index.
     */
    private void reindex() {

        int pos = 0;

        for (CompanyMultimedia multimedia : this.getList()) {
            // The items are the same objects as in the given page, so their index changes there
            // too.
            multimedia.setIndex(pos++);
        }
    }
}
