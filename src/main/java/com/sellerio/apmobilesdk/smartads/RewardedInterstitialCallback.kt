/*
 * Receives full-screen lifecycle events for the rewarded ad, logs each one and forwards it to the
 * listener. Dismissal and show failure both end the attempt the same way: onComplete, clearing the
 * shared started and killerRunning flags, then running adResetTask on a background dispatcher. An
 * impression resets the shared error count, and impressions and clicks can each ping ApAppKit when
 * their flag is enabled.
 */
package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.interfaces.ApRewardedInterstitialListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardedInterstitialCallback(private val activity: Activity, private val placementId: String, private val listener: ApRewardedInterstitialListener) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        ApLogReporter.logDebug(SmartRewardedInterstitial.TAG, "Ad Dismissed")
        listener.onAdDismissedFullScreenContent()
        // Both the dismiss and the failure path end with onComplete, after the more specific
        // callback.
        listener.onComplete()
        // Clearing these shared flags marks the show attempt as finished before the reset work
        // starts.
        SmartRewardedInterstitial.started.set(false)
        SmartRewardedInterstitial.killerRunning.set(false)
        // The application context is captured so the background coroutine does not keep a
        // reference to the Activity.
        val applicationContext = activity.applicationContext
        // A fresh scope with no lifecycle is used, so launch returns at once and the reset runs
        // after this callback has finished.
        CoroutineScope(Dispatchers.Default).launch {
            adResetTask(false, context = applicationContext)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        val errorData = "Ad Failed: Code - ${adError.code} : Message - ${adError.message} : Cause - ${adError.cause} : Domain - ${adError.domain}"
        ApLogReporter.addLogHistory(SmartRewardedInterstitial.TAG, errorData)
        // The listener gets error code 8 with the GAM code and message; cause and domain go only
        // to log history.
        listener.onError(8, "GAM Error ${adError.code} : ${adError.message}")
        listener.onComplete()
        SmartRewardedInterstitial.started.set(false)
        SmartRewardedInterstitial.killerRunning.set(false)
        val applicationContext = activity.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            adResetTask(false, context = applicationContext)
        }
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        ApLogReporter.logDebug(SmartRewardedInterstitial.TAG, "Ad shown")
        listener.onAdShowedFullScreenContent()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        ApLogReporter.logDebug(SmartRewardedInterstitial.TAG, "Ad Impression")
        // A shown impression resets the shared error count to 0.
        SmartRewardedInterstitial.errorCount = 0

        if (SmartRewardedInterstitial.apAppKitEnabled) {
            // If rewardedAd is null, toString turns the unit id into the text "null" and the
            // response id is passed as null.
            ApAppKit.ping(
                activity,
                SmartRewardedInterstitial.rewardedAd?.adUnitId.toString(),
                SmartRewardedInterstitial.rewardedAd?.responseInfo?.responseId
            )
        }
        listener.onAdImpression()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        ApLogReporter.logDebug(SmartRewardedInterstitial.TAG, "Ad Clicked")
        if (SmartRewardedInterstitial.apAppKitClickEnabled) {
            // The click id joins a fixed prefix with placementId, e.g. placement "home" gives
            // "AdCP-RI-home".
            ApAppKit.pingAdClick(activity,"AdCP-RI-$placementId")
        }
        listener.onAdClicked()
    }
}
