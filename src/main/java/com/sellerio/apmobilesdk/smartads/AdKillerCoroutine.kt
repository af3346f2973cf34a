/*
 * Acts as a suspending watchdog: after a throttled debug report it sleeps for killTime, then
 * compares the clock with SmartInterstitial.lastShownTime to decide whether to reset the ad. The
 * reset runs in a new Default-dispatcher scope, so it is not tied to the caller's coroutine.
 * Report throttling shares the ApLogReporter counters with the other ad code.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA

/**
 * Waits killTime, then resets the ad unless one was shown during that wait.
 */
suspend fun runAdKiller(appContext: Context) {
    val tag = SmartInterstitial.tag
    // Reports go out while the count is under debugLogLimit or once logLimitDuration has passed
    // since lastDebugLogTime; with a limit of 5 and a count of 5, nothing is sent until the window
    // expires, and then the count restarts at 0.
    if (ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
        if (ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            ExceptionReporter.reportException(
                StringAppender.appendChar(tag, ':'),
                ACRA.errorReporter,
                "Ad Killer Started",
                null
            )
        }
    }
    kotlinx.coroutines.delay(SmartInterstitial.apAdObject.killTime.toLong())
    // With killTime 30000 and an ad shown 10000 ms before this line, elapsed is 10000 and no reset
    // happens.
    val elapsedTime = System.currentTimeMillis() - SmartInterstitial.lastShownTime
    // Reset the ad only if nothing was shown during the killer delay
    if (elapsedTime > SmartInterstitial.apAdObject.killTime) {
        if (ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
            if (ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                } else {
                    ApLogReporter.debugLogCount++
                }
                ExceptionReporter.reportException(
                    StringAppender.appendChar(tag, ':'),
                    ACRA.errorReporter,
                    "Killing Ad",
                    null
                )
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            adResetCoroutine(false, appContext)
        }
    }
}
