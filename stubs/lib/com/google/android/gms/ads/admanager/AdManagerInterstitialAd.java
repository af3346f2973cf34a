package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenTestAd;

/** Stand-in for Google Mobile Ads' Ad Manager interstitial (see FullScreenTestAd). */
public class AdManagerInterstitialAd extends FullScreenTestAd {

    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Ignores the request; any nonempty ad unit gets filled.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        answer(context, adUnitId, callback, new AdManagerInterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
