package com.zaltafen.entities.Matches;

import java.io.Serializable;

/**
 * Statistic about the other candidates of a match: the share, in percent, of the candidates that
 * meet what Title says.
 */
public class Statistic implements Serializable {

    private String Title;
    /**
     * A percentage as sent by the service; nothing here checks its range.
     */
    private int Value;

    public String getTitle() {
        return this.Title;
    }

    public int getValue() {
        return this.Value;
    }
}
