package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads' entry point (play-services-ads is not served here). There is no ad
 * network to reach: initialising completes at once.
 */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called before initialize returns, where the real SDK answers later.
        if (listener != null) {
            listener.onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus() { });
        }
    }

    /** No ads are requested from a network, so the request configuration and the app's volume change nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
