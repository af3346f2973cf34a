package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Google Mobile Ads stand-in: what its full-screen test ads (interstitial, app open,
 * rewarded, rewarded interstitial) share. A load is answered on the main thread with a test ad for
 * the requested ad unit (a request without an ad unit gets no fill); showing it opens a plain
 * dialog whose "Open" button is a click on the ad, and closing that dialog dismisses the ad.
 */
public abstract class FullScreenTestAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenTestAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo("test-" + adUnitId + "-" + System.nanoTime());
    }

    protected static <T> void answer(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    protected void present(Activity activity, Runnable onShown) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        new AlertDialog.Builder(activity)
                .setTitle("Test ad")
                .setMessage(adUnitId)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton("Open", (dialog, which) -> {
                    if (callback != null) callback.onAdClicked();
                })
                .setOnDismissListener(dialog -> {
                    if (callback != null) callback.onAdDismissedFullScreenContent();
                })
                .show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // Runs as soon as the dialog opens, so a reward is granted at once; real rewarded ads
        // grant it only after the user has watched.
        if (onShown != null) onShown.run();
    }
}
