package com.zaltafen.entities.Messages;

import java.io.Serializable;

/**
 * Conversation summary of one vacancy, with the number of messages not read yet. Equality uses
 * IdVacancy only.
 */
public class VacancyMessage implements Serializable {

    /**
     * Read-only after construction: only NotRead has a setter.
     */
    private long IdVacancy;
    private String Job;
    private int NotRead;

    public VacancyMessage(long idVacancy) {
        this.IdVacancy = idVacancy;
    }

    public long getIdVacancy() {
        return this.IdVacancy;
    }

    public String getJob() {
        return this.Job;
    }

    public int getNotRead() {
        return this.NotRead;
    }

    public void setNotRead(int notRead) {
        this.NotRead = notRead;
    }

    @Override
    public boolean equals(Object o) {
        // Job and NotRead are ignored, so a summary with a changed unread count still equals the
        // held one for the same vacancy.
        return o instanceof VacancyMessage && this.IdVacancy == ((VacancyMessage) o).IdVacancy;
    }
}
