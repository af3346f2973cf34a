/*
 * Holds one application as the services send it, with plain getters over fields named as on the
 * wire. A match can be built empty, from a vacancy id alone, or from a conversation summary. Both
 * equality and exist() rest on IdVacancy alone.
 */
package com.zaltafen.entities.Matches;

import com.zaltafen.entities.Messages.VacancyMessage;
import com.zaltafen.enumerators.Enums;

import java.io.Serializable;

/**
 * The candidate's application to a vacancy. IdStatus1 is an Enums.MatchStatusCandidature1 value
 * and IdStatus2 an Enums.MatchStatusCandidature2 id. Equality uses IdVacancy only.
 */
public class Match implements Serializable {

    private long IdVacancy;
    private long IdCompany;
    private String Job;
    private int IdStatus1;
    private int IdStatus2;
    private int UnreadMessages;

    public Match() {
    }

    /**
     * Enough to find a match in a list, since equals compares only IdVacancy.
     */
    public Match(long idVacancy) {
        this.IdVacancy = idVacancy;
    }

    /**
     * Copies only the vacancy id and job, so company, both statuses and the unread count stay at
     * 0.
     */
    public Match(VacancyMessage message) {
        this.IdVacancy = message.getIdVacancy();
        this.Job = message.getJob();
    }

    public long getIdVacancy() {
        return this.IdVacancy;
    }

    public long getIdCompany() {
        return this.IdCompany;
    }

    public String getJob() {
        return this.Job;
    }

    public int getIdStatus1() {
        return this.IdStatus1;
    }

    public int getIdStatus2() {
        return this.IdStatus2;
    }

    public int getUnreadMessages() {
        return this.UnreadMessages;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    public boolean exist() {
        // A match built with the empty constructor keeps IdVacancy at 0, so it does not exist.
        return this.IdVacancy > 0;
    }

    public boolean isOpen() {
        return this.IdStatus1 == Enums.MatchStatusCandidature1.OPEN;
    }

    /**
     * Marks every message as read.
     */
    public void readMessages() {
        this.UnreadMessages = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two matches for the same vacancy are equal whatever their job or status; null and other
        // types give false.
        return o instanceof Match && this.IdVacancy == ((Match) o).IdVacancy;
    }
}
