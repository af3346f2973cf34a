package com.zaltafen.interfaces;

/**
 * Callback for an action that returns nothing: success or the exception that stopped it.
 */
public interface IAction {

    void onSuccess();

    /**
     * The alternative to onSuccess, given the exception that stopped the action.
     */
    void onFailure(Exception ex);
}
