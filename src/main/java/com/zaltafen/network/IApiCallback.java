package com.zaltafen.network;

/**
 * Receiver of an API call, called on the main thread with the parsed reply, or with the exception
 * that stopped the call. An IOException whose message starts with "OAuth" means the candidate's
 * session was refused.
 */
public interface IApiCallback<T> {

    /**
     * response is null when the reply type is Void or the body was blank.
     */
    void onSuccess(T response);

    /**
     * From execute, the failure may be an IOException, a parse error or any other unchecked
     * exception.
     */
    void onError(Exception exception);
}
