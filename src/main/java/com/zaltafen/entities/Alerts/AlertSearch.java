package com.zaltafen.entities.Alerts;

import com.zaltafen.entities.Error;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.io.Serializable;

/**
 * Saved search, optionally registered as an alert. An IdAlert of 0 means the search was never sent
 * as an alert.
 */
public class AlertSearch implements Serializable {

    /**
     * Gson writes these field names as the JSON keys of the stored searches, so renaming a field
     * loses the value already saved.
     */
    private long IdAlert;
    /**
     * A byte, so statuses range from -128 to 127.
     */
    private byte IdStatus;
    private Find Find;
    private String Title;
    private String Subtitle;
    /**
     * Number of vacancies published since the last check.
     */
    private int Recent;
    private Error Error;

    public long getIdAlert() {
        return this.IdAlert;
    }

    public void setIdAlert(long idAlert) {
        this.IdAlert = idAlert;
    }

    public byte getIdStatus() {
        return this.IdStatus;
    }

    public void setIdStatus(byte idStatus) {
        this.IdStatus = idStatus;
    }

    public Find getFind() {
        return this.Find;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getSubtitle() {
        return this.Subtitle;
    }

    public int getRecent() {
        return this.Recent;
    }

    public Error getError() {
        return this.Error;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    public boolean exist() {
        // Negative ids also count as not registered.
        return this.IdAlert > 0;
    }

    /**
     * Readable description of the search criteria.
     */
    @Override
    public String toString() {
        // A search without criteria reads as an empty string.
        return this.Find != null ? this.Find.toString() : "";
    }
}
