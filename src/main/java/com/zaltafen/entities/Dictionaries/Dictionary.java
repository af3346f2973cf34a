package com.zaltafen.entities.Dictionaries;

import java.io.Serializable;

/**
 * Dictionary entry: Value is the id, Text the label and Parent the id of the entry it belongs to
 * (0 when none).
 */
public class Dictionary implements Serializable {

    private int Value;
    private String Text;
    private int Parent;

    public Dictionary() {
    }

    /**
     * Lets subclasses such as Location build entries in code.
     */
    public Dictionary(int value, String text, int parent) {
        this.Value = value;
        this.Text = text;
        this.Parent = parent;
    }

    public int getValue() {
        return this.Value;
    }

    public String getText() {
        return this.Text;
    }

    public int getParent() {
        return this.Parent;
    }

    /**
     * The label, so an entry can be passed straight to string formatting.
     */
    @Override
    public String toString() {
        // Null when the service sent no label, so string formatting then shows "null".
        return this.Text;
    }
}
