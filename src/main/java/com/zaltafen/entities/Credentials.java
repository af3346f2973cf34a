/*
 * Holds three settings with no setters: a required flag, a segment number and a skip flag; the
 * no-argument constructor leaves them false, 0 and false.
 */
package com.zaltafen.entities;

public class Credentials {

    private boolean Required;
    private int Segment;
    private boolean Skip;

    public Credentials() {

    }

    public Credentials(boolean required, int segment, boolean skip) {

        this.Required = required;
        this.Segment = segment;
        this.Skip = skip;
    }

    public boolean isRequired() { return this.Required; }

    public int getSegment() {
        return this.Segment;
    }

    public boolean isSkip() {
        return this.Skip;
    }
}
