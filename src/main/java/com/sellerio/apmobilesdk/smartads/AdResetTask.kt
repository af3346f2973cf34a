/*
 * Drops the interstitial's held ad and clears its loading flag, waits a delay that depends on
 * whether the last load failed, then asks SmartRewardedInterstitial to request a new ad. Failures
 * back off by a growing step, while a success clears that step and waits the refresh interval.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.delay
import org.acra.ACRA

suspend fun adResetTask(isError: Boolean, context: Context)
{
    val tag = SmartRewardedInterstitial.TAG

    // Debug reports are rate limited: the counter restarts once the limit window has passed
    if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
        if (System.currentTimeMillis() > (ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration)) {
            ApLogReporter.debugLogCount = 0
            ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
        }
        else
            ApLogReporter.debugLogCount++

        ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), ACRA.errorReporter, "Resetting Ad", null)
    }

    var delayValue = 0L
    // Both are cleared before the wait, so the old ad is released when the reset starts rather
    // than when the delay ends.
    SmartRewardedInterstitial.rewardedAd = null
    SmartRewardedInterstitial.isLoading.set(false)

    if (isError)
    {
        // Retry delay grows by one step per failure until the retry limit is reached
        delayValue = (SmartRewardedInterstitial.apAdObject.failedReloadTime + SmartRewardedInterstitial.eventCount).toLong()
        if (SmartRewardedInterstitial.eventCount < SmartRewardedInterstitial.apAdObject.maxAddOnTimeDuration)
            SmartRewardedInterstitial.eventCount += SmartRewardedInterstitial.apAdObject.failedAddOnTime
    }
    else
    {
        delayValue = SmartRewardedInterstitial.apAdObject.refreshInterval.toLong()
        SmartRewardedInterstitial.eventCount = 0
    }

    delay(delayValue)
    SmartRewardedInterstitial.requestAd(context)

}
