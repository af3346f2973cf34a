package com.zaltafen.entities.Messages;

import com.zaltafen.entities.GenericList;

public class VacancyMessageList extends GenericList<VacancyMessage> {

    /**
     * Replaces the contents and takes the paging state of the given list.
     */
    public void insert(VacancyMessageList messages) {

        // Clearing first makes this a replace; update alone appends to what is held.
        this.getList().clear();
        this.update(messages);
    }

    /**
     * Appends the given page and takes its paging state.
     */
    public void update(VacancyMessageList messages) {

        for (VacancyMessage message : messages.getList()) {
            this.getList().add(message);
        }

        // The paging state is taken from the newest page, not summed over pages.
        this.setSubtotal(messages.getSubtotal());
        this.setTotal(messages.getTotal());
        this.setPageNumber(messages.getPageNumber());
    }
}
