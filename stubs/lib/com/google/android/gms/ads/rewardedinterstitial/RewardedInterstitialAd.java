package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenTestAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for Google Mobile Ads' rewarded interstitial (see FullScreenTestAd): showing it earns a test reward of one. */
public class RewardedInterstitialAd extends FullScreenTestAd {

    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        answer(context, adUnitId, callback, new RewardedInterstitialAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Fixed reward here; the real ad grants its ad unit's configured reward type and amount.
        present(activity, () -> listener.onUserEarnedReward(new RewardItem("Reward", 1)));
    }
}
