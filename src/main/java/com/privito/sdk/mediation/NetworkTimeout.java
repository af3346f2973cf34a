/*
 * Mediation timeouts in milliseconds: 15 seconds standard, 30 seconds for video.
 */
package com.privito.sdk.mediation;

public enum NetworkTimeout {

    STANDARD(15000),
    VIDEO(30000);

    public final int delayMillis;

    NetworkTimeout(int delayMillis) {
        this.delayMillis = delayMillis;
    }

}
