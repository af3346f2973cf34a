/*
 * Asks the system connectivity service for the active network on every call, keeping no state, and
 * reports whether the device is online or online over Wi-Fi.
 */
package com.zaltafen.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltafen.objects.Singleton;

/**
 * State of the active network, read through the Singleton context.
 */
public class Connectivity {

    /**
     * Null when no network is active; both checks then answer false.
     */
    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) Singleton.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        // A connected network of any other type, such as mobile data, still gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
