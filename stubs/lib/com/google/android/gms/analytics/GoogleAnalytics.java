package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' entry point (play-services-analytics 8.4.0, the one version served,
 * needs a play-services-basement older than the one the app's other Play libraries need). There is no
 * analytics server: trackers keep the hits they are given.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * The config resource is ignored here; the real method reads the tracker setup from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
