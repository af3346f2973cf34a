package com.zaltafen.interfaces;

/**
 * Delegate of a background task: receives the result of type T, or the exception that stopped it.
 */
public interface IAsyncTaskHelper<T> {

    void onSuccess(T result);

    /**
     * The alternative to onSuccess, given the exception that stopped the task.
     */
    void onFailure(Exception exception);
}
