/*
 * Turns each connectivity broadcast into one listener call: onConnected when the active network is
 * connected, onDisconnected otherwise. The broadcast's context and intent are not read, so
 * ConnectivityMonitor can call it with nulls.
 */
package com.google.android.gms.internal.skipjack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    final ConnectivityMonitor monitor;

    ConnectivityReceiver(ConnectivityMonitor connectivitymonitor) {
        this.monitor = connectivitymonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ConnectivityMonitor.getConnectivityManager(this.monitor) != null) {
            NetworkInfo networkinfo = ConnectivityMonitor.getConnectivityManager(this.monitor).getActiveNetworkInfo();
            // No active network counts as disconnected.
            if (networkinfo != null && networkinfo.isConnected())
                ConnectivityMonitor.getListener(this.monitor).onConnected();
            else
                ConnectivityMonitor.getListener(this.monitor).onDisconnected();
        }
    }
}
