package com.zaltafen.objects;

import android.util.SparseArray;

import com.zaltafen.entities.Counter;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * The candidate's counters (unread messages, visualizations, CV sends...) keyed by
 * Enums.Counter id. A counter the service has not sent is missing, so get returns null for it.
 */
public class Counters {

    /**
     * This is keyed by an int counter id. A missing key gives null, not a zero counter.
     */
    private SparseArray<Counter> candidate = new SparseArray<>();

    public SparseArray<Counter> getCandidate() {
        return candidate;
    }

    /**
     * Reloads the counters in the background; the WSCandidates.Counters task stores them here.
     */
    public void update() {
        // This returns before the reply arrives, so the array still holds the old counters right
        // after the call.
        WSCandidates.Counters.getInstance().execute(new WSCandidates.Counters.Params());
    }
}
