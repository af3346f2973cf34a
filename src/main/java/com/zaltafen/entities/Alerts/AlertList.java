/*
 * Paged alert list: insert empties the list and then runs update, while update appends another
 * list's alerts, copies its subtotal, total and page number, and numbers the items by position;
 * toString joins the ids with commas.
 */
package com.zaltafen.entities.Alerts;

import com.zaltafen.entities.GenericList;

public class AlertList extends GenericList<Alert> {

    public void insert(AlertList alerts) {

        this.getList().clear();
        this.update(alerts);
    }

    public void update(AlertList alerts) {

        for (Alert alert : alerts.getList()) {
            this.getList().add(alert);
        }

        this.setSubtotal(alerts.getSubtotal());
        this.setTotal(alerts.getTotal());
        this.setPageNumber(alerts.getPageNumber());
        this.reindex();
    }

    private void reindex() {

        int pos = 0;

        for(Alert alert : this.getList()) {

            // Only alerts whose index is still 0 take their position, so alerts carried over from
            // an earlier page keep the index they already had.
            if (alert.getIndex() == 0) {
                alert.setIndex(pos);
            }

            pos++;
        }
    }

    @Override
    public String toString() {

        String output = "";

        for (Alert alert : this.getList()) {

            output += alert.getIdUserAlert() + ",";
        }

        if (output.length() > 0) {

            // Drops the trailing comma, e.g. ids 5 and 9 give "5,9"; an empty list returns "".
            output = output.substring(0, output.length() - 1);
        }

        return output;
    }
}
