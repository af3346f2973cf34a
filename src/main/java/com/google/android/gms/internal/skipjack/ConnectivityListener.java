package com.google.android.gms.internal.skipjack;

/**
 * Told by ConnectivityMonitor when the network goes down (onDisconnected) or is connected
 * (onConnected).
 */
interface ConnectivityListener {
    /**
     * Also called once on the starting thread, when monitoring begins.
     */
    void onDisconnected();

    void onConnected();
}
