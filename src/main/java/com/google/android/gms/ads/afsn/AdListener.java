package com.google.android.gms.ads.afsn;

/**
 * Receives the events of a SearchAdController's ads. Every method does nothing unless overridden.
 */
public abstract class AdListener {
    /**
     * Called on the main thread when a reply holds at least one ad.
     */
    public void onAdLoaded() {
    }

    /** errorCode is 1 for a bad address, 2 for a network or HTTP failure, 3 for a reply that holds no ads. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * Called after the VIEW intent for a clicked link has been started.
     */
    public void onAdLeftApplication() {
    }
}
