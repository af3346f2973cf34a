package com.zaltafen.entities.Matches;

/**
 * Match detail: how many candidates applied, when it last changed and the statistics about them.
 */
public class MatchFull extends Match {

    /**
     * Number of applicants, as sent.
     */
    private int Candidates;
    private String ModifyDate;
    /**
     * Null when the service sends no statistics.
     */
    private StatisticList Statistics;

    public int getCandidates() {
        return this.Candidates;
    }

    public String getModifyDate() {
        return this.ModifyDate;
    }

    public StatisticList getStatistics() {
        return this.Statistics;
    }
}
