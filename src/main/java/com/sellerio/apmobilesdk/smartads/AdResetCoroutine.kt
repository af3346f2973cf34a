package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import kotlinx.coroutines.delay

/**
 * Drops the held interstitial, waits, then loads a new one: after an error the retry delay grows
 * by failedAddOnTime per failure up to maxAddOnTimeDuration; otherwise it waits refreshInterval.
 */
suspend fun adResetCoroutine(isError: Boolean, appContext: Context) {
    ApLogReporter.logDebug(SmartInterstitial.tag, "Resetting Ad")
    SmartInterstitial.interstitialAd = null
    val config = SmartInterstitial.apAdObject
    val delayValue: Long
    if (isError) {
        // The delay uses the add-on before it grows. With the defaults this gives 10000, 20000, …
        // ms, up to 70000 ms, once loadAttempts reaches 60000.
        delayValue = (config.failedReloadTime + SmartInterstitial.loadAttempts).toLong()
        if (SmartInterstitial.loadAttempts < config.maxAddOnTimeDuration) {
            SmartInterstitial.loadAttempts += config.failedAddOnTime
        }
    } else {
        delayValue = config.refreshInterval.toLong()
        // A reset without an error clears the backoff.
        SmartInterstitial.loadAttempts = 0
    }
    delay(delayValue)
    // Starts the next load once the wait ends.
    SmartInterstitial.initAds(appContext)
}
