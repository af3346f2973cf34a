/*
 * Serializable alert record that takes only its numeric id in the constructor; name, frequency,
 * search text and frequency id have getters but no setters here, and the position index is
 * assigned later through setIndex.
 */
package com.zaltafen.entities.Alerts;

import java.io.Serializable;

public class Alert implements Serializable {

    private int Index ;
    private long IdUserAlert;
    private String AlertName;
    private String AlertFrequency;
    private String FindVacancy;
    private byte IdFrequency;

    public Alert(long alertId) {

        this.IdUserAlert = alertId;
    }

    public int getIndex() {
        return this.Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public long getIdUserAlert() {
        return this.IdUserAlert;
    }

    public String getAlertName() {
        return this.AlertName;
    }

    public String getAlertFrequency() {
        return this.AlertFrequency;
    }

    public String getFindVacancy() {
        return this.FindVacancy;
    }

    public byte getIdFrequency() {
        return this.IdFrequency;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------


    public boolean exist() {
        // An alert exists only when its id is positive, so an alert built with 0 or a negative id
        // reports false.
        return this.IdUserAlert > 0;
    }
}
