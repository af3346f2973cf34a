package com.zaltafen.entities.Alerts;

import com.zaltafen.entities.GenericList;

/**
 * The candidate's alerts, that is the saved searches registered on the server.
 */
public class AlertAlertList extends GenericList<AlertSearch> {

    /**
     * Looks an alert up by id; returns null when it is not in the list.
     */
    public AlertSearch get(long idAlert) {

        // Returns the first alert with that id.
        for (AlertSearch alert : this.getList()) {

            if (alert.getIdAlert() == idAlert) {
                return alert;
            }
        }

        return null;
    }

    /**
     * Counts the alerts with the given status, for example 2 for the active ones.
     */
    public int count(int idStatus) {

        // getIdStatus() is a signed byte, so an idStatus outside -128..127 always counts 0.
        int count = 0;

        for (AlertSearch alert : this.getList()) {

            if (alert.getIdStatus() == idStatus) {
                count++;
            }
        }

        return count;
    }

    /**
     * Replaces the contents with the given list and takes its paging state.
     */
    public void insert(AlertSearchList alerts) {

        // The old contents are cleared first, so the result holds only the given alerts.
        this.getList().clear();

        for (AlertSearch alert : alerts.getList()) {
            this.getList().add(alert);
        }

        this.setSubtotal(alerts.getSubtotal());
        this.setTotal(alerts.getTotal());
        this.setPageNumber(alerts.getPageNumber());
    }
}
