package com.zaltafen.models;

/**
 * One suggestion for typed text: an id and the text shown. The fields are protected so that
 * subclasses can fill them.
 */
public class SuggestItem {

    /**
     * No constructor or setters here, so only subclasses or direct field filling set these.
     */
    protected int id;

    protected String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
