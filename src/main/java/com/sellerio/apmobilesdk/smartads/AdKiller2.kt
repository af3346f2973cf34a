/*
 * Waits `SmartRewardedInterstitial.apAdObject.killTime` milliseconds and then launches
 * `adResetTask(false, context)` on a separate Default-dispatcher coroutine. It sends a
 * rate-limited debug report before the wait and another before the reset. `apAdObject` is a
 * `lateinit` property, so `SmartRewardedInterstitial.start` must have assigned it before this
 * runs. Otherwise reading `killTime` throws `UninitializedPropertyAccessException`.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.acra.ACRA

suspend fun adKiller2(context: Context) {
    // Reports only when debug logs are enabled and either the count is under `debugLogLimit` or
    // the window has expired. For example, with a limit of 5 and a count of 5 inside the window,
    // nothing is sent. After the window expires, the count resets and the window restarts.
    if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
        if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
            ApLogReporter.debugLogCount = 0
            ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
        } else
            ApLogReporter.debugLogCount++
        val acraReporterInstance = ACRA.errorReporter
        ExceptionReporter.reportException(
            "${SmartRewardedInterstitial.TAG}:", acraReporterInstance, "Killer Started", null
        )
    }

    // The wait is cancellable, so cancelling the caller's coroutine here ends the function before
    // any reset is launched.
    delay(SmartRewardedInterstitial.apAdObject.killTime.toLong())

    val killerTriggeredAt = System.currentTimeMillis()
    if (killerTriggeredAt > SmartRewardedInterstitial.apAdObject.killTime) {

        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else
                ApLogReporter.debugLogCount++
            val acraReporterInstance = ACRA.errorReporter
            ExceptionReporter.reportException(
                "${SmartRewardedInterstitial.TAG}:", acraReporterInstance, "Killing Ad", null
            )
        }

        // The reset runs in a new scope that is not tied to the caller. `adKiller2` returns
        // without waiting for `adResetTask` to finish.
        CoroutineScope(Dispatchers.Default).launch {
            adResetTask(false, context)
        }
    }
}
