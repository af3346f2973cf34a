/*
 * Acts as a suspended timer for the rewarded placement: an optional debug report, the wait, a
 * second optional report, then a reset launched on its own coroutine. Both reports pass the same
 * rate-limit check against counters in ApLogReporter, which every other reporting path here also
 * updates, so they all draw on one budget.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.acra.ACRA

/**
 * Waits killTime milliseconds, then resets the rewarded ad through adResetter with the non-error
 * flag.
 */
suspend fun adKiller(context: Context)
{
    val tag = SmartRewarded.TAG

    // Debug reports are rate limited: the counter restarts once the limit window has passed
    if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
        // Example with a limit of 5: a report after the window resets the count to 0 and opens a
        // new window, five more raise it to 5, and later ones are skipped until the window passes,
        // so six get through per window.
        if (System.currentTimeMillis() > (ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration)) {
            ApLogReporter.debugLogCount = 0
            ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
        }
        else
            ApLogReporter.debugLogCount++

        ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), ACRA.errorReporter, "Killer Started", null)
    }

    // The wait suspends rather than blocks; if the caller is cancelled here, neither the second
    // report nor the reset happens.
    delay(SmartRewarded.apAdObject.killTime.toLong())

    if (System.currentTimeMillis() > SmartRewarded.apAdObject.killTime) {
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > (ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration)) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else
                ApLogReporter.debugLogCount++

            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), ACRA.errorReporter, "Killing Ad", null)
        }
        // adKiller returns without waiting for the reset.
        CoroutineScope(Dispatchers.Default).launch {
            adResetter(false, context)
        }
    }

}
