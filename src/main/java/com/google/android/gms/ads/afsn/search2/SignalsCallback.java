package com.google.android.gms.ads.afsn.search2;

/**
 * Told by SignalsManager when a request has its signals added and can be sent.
 */
public interface SignalsCallback {
    /**
     * Called on SignalsManager's background thread, even when the signals could not be added.
     */
    void onSignalsAdded(AdRequestTask request);
}
