package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Picks one ad unit by weight from SmartRewarded.apAdObject on every load, so a retry can go to a
 * different unit than the one that failed.
 */
class RewardedAdLoader(private val context: Context, private val adRequest: AdManagerAdRequest) {
    fun load() {
        ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Loading Started")
        val adObject = SmartRewarded.apAdObject
        Utils.pickWeightedAdUnit(adObject.adUnits).let { adUnit ->
            ApLogReporter.addLogHistory(SmartRewarded.TAG, "Ad Unit ID: $adUnit")
            val adLoadCallback = RewardedLoadCallback(context)
            RewardedAd.load(context, adUnit, adRequest, adLoadCallback)
        }
    }

    class RewardedLoadCallback(private val context: Context) : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            ApLogReporter.addLogHistory(SmartRewarded.TAG, "GAM Error:${adError.code} : ${adError.message} : ${adError.responseInfo}")
            CoroutineScope(Dispatchers.Default).launch {
                ApLogReporter.logDebug(SmartRewarded.TAG, "Resetting Ad")
                // Clearing the ad and initStarted before the wait lets initAds start a fresh load
                // after the backoff.
                SmartRewarded.rewardedAd = null
                SmartRewarded.initStarted.set(false)
                // Back off after a failed load, growing the wait up to the configured maximum
                val delay: Long = (SmartRewarded.apAdObject.failedReloadTime + SmartRewarded.errorCount).toLong()
                // The increment is applied only while errorCount is below maxAddOnTimeDuration, so
                // it can pass maxAddOnTimeDuration by up to one failedAddOnTime, then stays fixed.
                if (SmartRewarded.errorCount < SmartRewarded.apAdObject.maxAddOnTimeDuration) {
                    SmartRewarded.errorCount += SmartRewarded.apAdObject.failedAddOnTime
                }

                delay(delay)
                SmartRewarded.initAds(context)
            }

            // Config is synced after both failed and successful loads.
            Utils.syncConfig(context)
        }

        override fun onAdLoaded(ad: RewardedAd) {
            ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Loaded")
            SmartRewarded.rewardedAd = ad
            // getAndSet marks the load as started; adKiller runs only when the flag was already
            // true.
            if (SmartRewarded.initStarted.getAndSet(true)) {
                CoroutineScope(Dispatchers.Default).launch {
                    adKiller(context)
                }
            }

            Utils.syncConfig(context)
        }
    }
}
