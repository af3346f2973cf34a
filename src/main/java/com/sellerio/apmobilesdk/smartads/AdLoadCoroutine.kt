/*
 * Runs one interstitial load for SmartInterstitial and records the outcome in its shared state.
 * The load reads the ad units from apAdObject. On success, the ad goes into interstitialAd and an
 * ad killer may start. On failure, adResetCoroutine runs in error mode on a background scope and
 * later calls initAds again. Both callbacks finish with a config sync, so every load attempt also
 * refreshes the config.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads an interstitial from an ad unit picked by weight. A loaded ad is held until shown and
 * watched by the ad killer; a failed load resets with the growing retry delay.
 */
fun adLoadCoroutine(appContext: Context, adRequest: AdManagerAdRequest) {
    val adUnitId = Utils.pickWeightedAdUnit(SmartInterstitial.apAdObject.adUnits)
    ApLogReporter.addLogHistory(SmartInterstitial.tag, "Ad Unit ID: $adUnitId")
    AdManagerInterstitialAd.load(appContext, adUnitId, adRequest, object : AdManagerInterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
            ApLogReporter.logDebug(SmartInterstitial.tag, "Ad Loaded")
            SmartInterstitial.interstitialAd = ad
            // getAndSet(true) lets only the first loaded ad launch the killer. The flag is cleared
            // once runAdKiller returns, so a later load can start a new one.
            if (!SmartInterstitial.isKillerRunning.getAndSet(true)) {
                CoroutineScope(Dispatchers.Default).launch {
                    runAdKiller(appContext)
                    SmartInterstitial.isKillerRunning.set(false)
                }
            }
            Utils.syncConfig(appContext)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            ApLogReporter.addLogHistory(SmartInterstitial.tag, "GAM Error:${loadAdError.code} : ${loadAdError.message}")
            CoroutineScope(Dispatchers.Default).launch {
                adResetCoroutine(true, appContext)
            }
            Utils.syncConfig(appContext)
        }
    })
}
