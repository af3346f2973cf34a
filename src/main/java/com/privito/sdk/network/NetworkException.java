package com.privito.sdk.network;

import java.io.IOException;

/**
 * A request that reached no server or got an error status back.
 */
public class NetworkException extends IOException {
    /**
     * Being an IOException, it takes the same catch and onLoadError paths as any other I/O
     * failure.
     */
    public NetworkException(String message) {
        super(message);
    }
}
