/*
 * Saved vacancy search that wraps a Find with a result total, a count of new results and a list
 * position; equality and text come from the wrapped Find, and only Keywords and IdLocation2 carry
 * @Expose.
 */
package com.zaltafen.objects;

import com.google.gson.annotations.Expose;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

public class Search {

    private Find find;
    private int Index;

    @Expose
    private String Keywords = "";

    @Expose
    private int[] IdLocation2;

    private long Total;
    private long New;

    public Search(Find find, long total) {

        this.find = new Find(find);
        this.Total = total;
    }

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public String getKeywords() {
        return this.Keywords;
    }

    public int[] getIdLocation2() {
        return this.IdLocation2;
    }

    public Find getFind() {
        return this.find;
    }

    public void setFind(Find find) {
        // Setting a new Find sets Keywords and IdLocation2 to null.
        this.Keywords = null;
        this.IdLocation2 = null;
        this.find = find;
    }

    public long getTotal() {
        return this.Total;
    }

    public long getNew() {
        return this.New;
    }

    public void setNew(long value) {
        this.New = value;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the wrapped Find; any argument that is not a Search fails on the cast.
        return find.equals(((Search) o).find);
    }

    public void update() {
    }

    @Override
    public String toString() {
        return this.find.getTitle();
    }
}
