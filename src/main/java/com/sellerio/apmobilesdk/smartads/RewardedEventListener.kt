/*
 * Receives full-screen events for a shown rewarded ad and forwards each one to the
 * ApRewardedListener. Dismissal and show failure both end the show: they call onComplete and clear
 * the adLoading and killerStarted flags. Then, in a background coroutine, they drop the cached ad,
 * clear initStarted and errorCount, and reload after refreshInterval. Clicks and impressions ping
 * ApAppKit only when their SmartRewarded flags are on.
 */
package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.interfaces.ApRewardedListener
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RewardedEventListener(
    private val activity: Activity,
    private val placement: String,
    private val listener: ApRewardedListener
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        super.onAdClicked()
        ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Clicked")
        // A placement "home" is pinged as "AdCPR-home".
        if (SmartRewarded.clickEnabled) {
            ApAppKit.pingAdClick(activity, "AdCPR-$placement")
        }
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Dismissed")
        listener.onAdDismissedFullScreenContent()
        listener.onComplete()
        // These flags clear at once on the callback thread, while the cached ad and initStarted
        // clear later inside the coroutine.
        SmartRewarded.adLoading.set(false)
        SmartRewarded.killerStarted.set(false)

        // The delayed reload keeps the application context rather than the activity, which may be
        // finishing after dismissal.
        val appContext = activity.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            ApLogReporter.logDebug(SmartRewarded.TAG, "Resetting Ad")
            SmartRewarded.rewardedAd = null
            SmartRewarded.initStarted.set(false)
            // After a shown ad the reload waits the fixed refreshInterval, not the failure backoff.
            val delay: Long = SmartRewarded.apAdObject.refreshInterval.toLong()
            // A completed show clears the failure backoff, so the next failed load starts again
            // from failedReloadTime.
            SmartRewarded.errorCount = 0

            // With a refreshInterval of 30000, the next load starts about 30 s after the ad
            // closes.
            delay(delay)
            SmartRewarded.initAds(appContext)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        ApLogReporter.addLogHistory(SmartRewarded.TAG, "Ad Failed: Code - ${adError.code} : Message - ${adError.message} : Cause - ${adError.cause} : Domain - ${adError.domain}")
        // Always reports the fixed code 8 and carries the GAM code and message in the text.
        listener.onError(8, "GAM Error ${adError.code} : ${adError.message}")
        listener.onComplete()
        SmartRewarded.adLoading.set(false)
        SmartRewarded.killerStarted.set(false)
        val appContext = activity.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            ApLogReporter.logDebug(SmartRewarded.TAG, "Resetting Ad")
            SmartRewarded.rewardedAd = null
            SmartRewarded.initStarted.set(false)
            // A failed show reloads on the same fixed schedule as a dismissed one and also clears
            // the failure backoff.
            val delay: Long = SmartRewarded.apAdObject.refreshInterval.toLong()
            SmartRewarded.errorCount = 0

            delay(delay)
            SmartRewarded.initAds(appContext)
        }
    }

    override fun onAdImpression() {
        super.onAdImpression()
        ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Impression")
        SmartRewarded.retryCount = 0
        if (SmartRewarded.appKitEnabled) {
            // If no ad is cached, the unit ID is sent as the string "null" and the response ID as
            // null.
            ApAppKit.ping(activity, SmartRewarded.rewardedAd?.adUnitId.toString(), SmartRewarded.rewardedAd?.responseInfo?.responseId)
        }

        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        ApLogReporter.logDebug(SmartRewarded.TAG, "Ad Shown")
        listener.onAdShowedFullScreenContent()
    }
}
