package com.zaltafen.entities.Messages;

import java.io.Serializable;

/**
 * Message of a match conversation. IdOrigin 1 is the candidate, 2 the company.
 */
public class Message implements Serializable {

    private int IdOrigin;
    private String Text;
    /**
     * Kept as the text the service sends.
     */
    private String InsertDate;

    public String getText() {
        return this.Text;
    }

    public String getInsertDate() {
        return this.InsertDate;
    }

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    public boolean isCandidate() {
        // Only origin 1 returns true; 2 and any other value return false.
        return this.IdOrigin == 1;
    }
}
