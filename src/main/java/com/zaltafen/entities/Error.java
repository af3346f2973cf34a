package com.zaltafen.entities;

import java.io.Serializable;

/**
 * Service answer code. Id 0 usually means success; Description carries the message to show, or
 * a value such as a new id.
 */
public class Error implements Serializable {

    private int Id;
    private String Description;

    public int getId() {
        return this.Id;
    }

    /**
     * May hold a value rather than a message, so read it according to the call.
     */
    public String getDescription() {
        return this.Description;
    }
}
