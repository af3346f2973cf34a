package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import kotlinx.coroutines.delay

/**
 * Drops the held rewarded ad, waits (the failure backoff after an error, refreshInterval
 * otherwise), then loads a new one.
 */
suspend fun adResetter(isError: Boolean, context: Context) {
    ApLogReporter.logDebug(SmartRewarded.TAG, "Resetting Ad")
    SmartRewarded.rewardedAd = null
    // Cleared first, so initAds can start a new load after the wait.
    SmartRewarded.initStarted.set(false)
    val config = SmartRewarded.apAdObject
    val delayValue: Long
    if (isError) {
        // The same backoff as the interstitial. With the defaults: 10 s, 20 s, and so on up to 70
        // s, after which it stops growing.
        delayValue = (config.failedReloadTime + SmartRewarded.errorCount).toLong()
        if (SmartRewarded.errorCount < config.maxAddOnTimeDuration) {
            SmartRewarded.errorCount += config.failedAddOnTime
        }
    } else {
        delayValue = config.refreshInterval.toLong()
        // A reset without an error clears the backoff.
        SmartRewarded.errorCount = 0
    }
    delay(delayValue)
    SmartRewarded.initAds(context)
}
