/*
 * Starts a rewarded interstitial load for an ad unit chosen by Utils.pickWeightedAdUnit and
 * handles the result in LoadCallback. A failed load launches adResetTask with the error flag,
 * which backs off and requests again. A successful load stores the ad in
 * SmartRewardedInterstitial. Both outcomes log and then call Utils.syncConfig.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA

object RewardedInterstitialLoader
{
    fun load(context: Context, adRequest: AdManagerAdRequest)
    {
        val tag = SmartRewardedInterstitial.TAG
        ApLogReporter.logDebug(tag, "Ad Loading Started")

        // helper holds the ad unit ID string passed to the load call, so whatever
        // pickWeightedAdUnit returns is logged and requested unchanged.
        val helper = Utils.pickWeightedAdUnit(SmartRewardedInterstitial.apAdObject.adUnits)
        ApLogReporter.logDebug(tag, "Ad Unit ID: $helper")

        RewardedInterstitialAd.load(context, helper, adRequest, LoadCallback(context))
    }

    class LoadCallback(private val context: Context) : RewardedInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // The retry is launched before the error is logged and runs alongside it. adResetTask
            // clears rewardedAd and the loading flag before its backoff delay.
            CoroutineScope(Dispatchers.Default).launch {
                adResetTask(true, context)
            }

            val tag = SmartRewardedInterstitial.TAG

            ApLogReporter.addLogHistory(tag, "GAM Error:" + adError.code + " : " + adError.message + " : " + adError.responseInfo)

            Utils.syncConfig(context)
        }

        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            val tag = SmartRewardedInterstitial.TAG

            // Debug reports are rate limited: the counter restarts once the limit window has passed
            if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > (ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration)) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                }
                else
                    ApLogReporter.debugLogCount++

                ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), ACRA.errorReporter, "Ad Loaded", null)
            }

            SmartRewardedInterstitial.rewardedAd = ad

            // getAndSet returns the previous value. adKiller2 is launched only when the flag was
            // already true as the ad arrived, and the flag ends up true either way. For example,
            // with the flag false, this ad sets it to true and no adKiller2 starts.
            if (SmartRewardedInterstitial.isLoading.getAndSet(true)) {
                CoroutineScope(Dispatchers.Default).launch {
                    adKiller2(context)
                }
            }

            Utils.syncConfig(context)
        }
    }
}
