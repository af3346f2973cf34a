/*
 * Watches network changes for one ConnectivityListener. The constructor registers a
 * ConnectivityReceiver for connectivity and Wi-Fi state broadcasts, delivered on a dedicated
 * HandlerThread, then runs the receiver once on the caller's thread so the listener learns the
 * current state. The receiver reads the manager and listener back through the static getters.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

public final class ConnectivityMonitor {
    private final ConnectivityListener listener;
    private final ConnectivityManager connectivityManager;
    private final ConnectivityReceiver receiver;

    private ConnectivityMonitor(ConnectivityListener connectivitylistener, Context context) {
        // The receiver is registered on the application context, so it does not depend on the
        // caller's context.
        context = context.getApplicationContext();
        listener = connectivitylistener;
        // May be null, and then ConnectivityReceiver reports nothing.
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        receiver = new ConnectivityReceiver(this);
        // Broadcasts are handled on this thread, so listener calls from them run off the main
        // thread.
        HandlerThread handlerthread = new HandlerThread("Broadcast Receiver");
        handlerthread.start();
        Handler handler = new Handler(handlerthread.getLooper());
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        context.registerReceiver(receiver, intentfilter, null, handler);
        // Report the current network state right away.
        receiver.onReceive(null, null);
    }

    static void start(ConnectivityListener connectivitylistener, Context context) {
        // The new monitor is not kept here; the registered receiver holds it.
        new ConnectivityMonitor(connectivitylistener, context);
    }

    static ConnectivityManager getConnectivityManager(ConnectivityMonitor connectivitymonitor) {
        return connectivitymonitor.connectivityManager;
    }

    static ConnectivityListener getListener(ConnectivityMonitor connectivitymonitor) {
        return connectivitymonitor.listener;
    }
}
