package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenTestAd;

/** Stand-in for Google Mobile Ads' app open ad (see FullScreenTestAd). */
public class AppOpenAd extends FullScreenTestAd {

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Ignores the request; every nonempty ad unit gets a test ad.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        answer(context, adUnitId, callback, new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        present(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
