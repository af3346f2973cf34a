package com.zaltafen.entities.Alerts;

import com.google.gson.Gson;
import com.zaltafen.entities.GenericList;
import com.zaltafen.utilities.Preferences;

/**
 * Saved searches, stored as JSON under the "Searches" preference. Time is the moment of the last
 * check for recent vacancies, in milliseconds.
 */
public class AlertSearchList extends GenericList<AlertSearch> {

    /**
     * A new list counts recent vacancies from the moment it was created.
     */
    private long Time = System.currentTimeMillis();

    public long getTime() {
        return this.Time;
    }

    public void setTime(long time) {
        this.Time = time;
    }

    /**
     * Looks an alert up by id; returns null when it is not in the list.
     */
    public AlertSearch get(long idAlert) {

        // Unsent searches all have id 0, so get(0) returns the first of them.
        for (AlertSearch search : this.getList()) {

            if (search.getIdAlert() == idAlert) {
                return search;
            }
        }

        return null;
    }

    /**
     * Replaces the contents with the given list.
     */
    public void insert(AlertSearchList searches) {

        this.getList().clear();
        // insert is update on an emptied list, so it also takes the paging state.
        this.update(searches);
    }

    /**
     * Appends the given page and takes its paging state.
     */
    public void update(AlertSearchList searches) {

        // Searches are appended without checking for ones already present.
        for (AlertSearch search : searches.getList()) {
            this.getList().add(search);
        }

        this.setSubtotal(searches.getSubtotal());
        this.setTotal(searches.getTotal());
        this.setPageNumber(searches.getPageNumber());
    }

    /**
     * Drops the stored searches that have no criteria, since they cannot be run.
     */
    public void clean() {

        // The loop runs backwards so that a removal does not shift the next item out of the loop.
        for (int i = this.count() - 1; i >= 0; i--) {

            if (this.get(i).getFind() == null) {
                this.getList().remove(i);
            }
        }
    }

    public void save() {
        // Every field, Time included, is written under its own name as a JSON key.
        Preferences.save("Searches", new Gson().toJson(this));
    }
}
