package com.zaltafen.app.interfaces;

/**
 * Form field that can be marked as required but missing.
 */
public interface IWidget {
    /**
     * The field shows itself as required but not filled in.
     */
    void setRequested();
}
