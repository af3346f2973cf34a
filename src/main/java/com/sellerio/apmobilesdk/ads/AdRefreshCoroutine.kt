/*
 * Waits out a banner's refresh interval and then starts its next ad cycle: it calls load when the
 * banner's frame is visible and reload when it is not. It returns early, with a rate-limited debug
 * report, when the interval is below 2000 ms or the banner's destroyed flag is set. A zero or
 * short interval therefore never starts a tight refresh loop.
 */
package com.sellerio.apmobilesdk.ads

import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.delay
import org.acra.ACRA
import org.acra.ErrorReporter

internal class AdRefreshCoroutine /** reload coroutine */
/** @param banner reference to parent object */(private val banner: ApBanner) {

    suspend fun run() {
        // No refresh when the interval is under 2000 ms or the banner was destroyed
        if (banner.apAdObject.refreshInterval < 2000 || banner.destroyed.get()) {
            val tag = banner.TAG
            ApReportSender.logTag
            // The report uses counters shared across the SDK. It goes out while the count is below
            // debugLogLimit or the logLimitDuration window has expired, and only if debug logs are
            // enabled. An expired window resets the count and restamps the time; otherwise the
            // count rises by one.
            if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                } else {
                    ApLogReporter.debugLogCount++
                }
                val errorReporter: ErrorReporter = ACRA.errorReporter
                ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Destroyed. Stopping Coroutine", null)
            }
            return
        }
        // The delay suspends only this coroutine. The destroyed check above runs once, before the
        // wait, and is not repeated afterwards.
        delay(banner.apAdObject.refreshInterval.toLong())
        if (banner.isVisible(banner.frame)) {
            banner.load()
        } else {
            banner.reload()
        }
    }


}
