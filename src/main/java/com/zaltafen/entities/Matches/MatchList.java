package com.zaltafen.entities.Matches;

import com.zaltafen.entities.GenericList;

public class MatchList extends GenericList<Match> {

    /**
     * Replaces the contents and takes the paging state and the selected index of the given list.
     */
    public void insert(MatchList matches) {

        this.getList().clear();
        this.update(matches);
        // update never touches Index, so it is copied here to restore the selection after a
        // reload.
        this.setIndex(matches.getIndex());
    }

    /**
     * Appends the given page and takes its paging state.
     */
    public void update(MatchList matches) {

        for (Match match : matches.getList()) {
            this.getList().add(match);
        }

        this.setSubtotal(matches.getSubtotal());
        this.setTotal(matches.getTotal());
        this.setPageNumber(matches.getPageNumber());
    }
}
