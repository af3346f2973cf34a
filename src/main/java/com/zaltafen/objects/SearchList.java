/*
 * Recent searches kept newest first, at most three, saved as JSON under the Searches key. insert
 * stores the current last-access stamp in date, and updated compares date against it.
 */
package com.zaltafen.objects;

import com.google.gson.Gson;
import com.zaltafen.entities.GenericList;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Systems;

public class SearchList extends GenericList<Search> {

    private long date;

    public void insert(SearchList oldList) {

        this.getList().clear();

        for (Search search : oldList.getList()) {
            this.getList().add(search);
        }

        this.reindex();
        this.date = Systems.getLastAccess();
    }

    @Override
    public void add(Search search) {

        // A matching search is removed and its New count moves to the incoming search, e.g. an
        // entry at index 2 with New 5 returns at index 0 carrying 5.
        int index = this.exist(search);

        if (index > -1) {

            search.setNew(this.getList().get(index).getNew());
            this.getList().remove(index);
        }

        this.getList().add(0, search);
        this.reindex();

        // keep only the most recent searches
        if (this.getList().size() > 3) {
            this.getList().remove(this.getList().size() - 1);
        }

        // Zeroing date means updated no longer matches the stored access stamp.
        date = 0;
    }

    public int exist(Search search) {

        int index = -1;

        for (Search item : this.getList()) {

            if (search.equals(item)) {
                index = item.getIndex();
                break;
            }
        }

        return index;
    }

    private void reindex() {

        int pos = 0;

        for (Search search : this.getList()) {
            search.setIndex(pos++);
        }
    }

    public void save() {

        Gson gson = new Gson();
        String json = gson.toJson(this);

        Preferences.save("Searches", json);
    }

    public boolean updated() {
        return this.date == Systems.getLastAccess();
    }

    @Override
    public void clear() {

        // Clearing also saves the empty list.
        super.clear();
        this.save();
    }
}
