/*
 * Sends debug messages, caught exceptions and errors to ACRA under a separate rate limit for each
 * kind, and keeps a rolling log history as ACRA custom data. Each kind keeps its counter and
 * window start here. The limits, window length and on/off flags come from ApReportSender's
 * companion, which SettingsLoader fills. The companion's canSend helpers update the same debug and
 * error counters.
 */
package com.sellerio.apmobilesdk.reporting

import com.sellerio.apmobilesdk.CustomDataReporter
import com.sellerio.apmobilesdk.DebugReporterFactory
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender

import org.acra.ACRA

object ApLogReporter {
    var logHistoryIndex = 0
    /**
     * Window start times begin at 0, so the first report of each kind finds its window elapsed and
     * opens a new one.
     */
    var lastDebugLogTime: Long = 0
    var lastExceptionLogTime: Long = 0
    var lastErrorLogTime: Long = 0
    var debugLogCount = 0
    var exceptionLogCount = 0
    var errorLogCount = 0

    @JvmStatic
    fun reportError(logTag: String, msg: String, throwable: Exception?) {
        val errorReporter = DebugReporterFactory.createReporter(
            logTag, "tag", msg, "data"
        )
        CustomDataReporter.reportCustomData(StringAppender.appendChar(logTag, ':'), errorReporter, msg)
        // The custom-data call above is made on every call; only the silent exception is rate
        // limited. With errorLogLimit 10, the call that opens a window leaves errorLogCount at 0
        // and the next ten raise it to 10. After that 10 > 10 fails, and calls are dropped until
        // logLimitDuration has passed.
        if ((ApReportSender.errorLogLimit > errorLogCount ||
                System.currentTimeMillis() > lastErrorLogTime + ApReportSender.logLimitDuration) &&
            ApReportSender.impCatchErrorLogsEnabled) {
            if (System.currentTimeMillis() > lastErrorLogTime + ApReportSender.logLimitDuration) {
                errorLogCount = 0
                lastErrorLogTime = System.currentTimeMillis()
            } else {
                errorLogCount++
            }
            ACRA.errorReporter.handleSilentException(throwable)
        }
    }

    @JvmStatic
    fun reportCustomData(logTag: String, msg: String) {
        CustomDataReporter.reportCustomData(StringAppender.appendChar(logTag, ':'), ACRA.errorReporter, msg)
    }

    @JvmStatic
    fun addLogHistory(logTag: String, msg: String) {
        // With logHistoryLimit 3 the index runs 1, 2, 3, 0, 1 and so on, so keys logHistory0 to
        // logHistory3 are reused and each write replaces the entry from four calls earlier. A
        // limit of 0 or less records nothing.
        if (ApReportSender.logHistoryLimit > 0) {
            if (logHistoryIndex < ApReportSender.logHistoryLimit) {
                logHistoryIndex++
            } else {
                logHistoryIndex = 0
            }
            val errorReporter = ACRA.errorReporter
            errorReporter.putCustomData("logHistory$logHistoryIndex", "$logTag :: $msg")
        }
    }

    @JvmStatic
    fun reportException(exception: Exception) {
        exception.toString()
        // Same window rule as reportError, but with warningLogLimit, the exception counters and
        // catchErrorLogsEnabled.
        if ((ApReportSender.warningLogLimit > exceptionLogCount ||
                System.currentTimeMillis() > lastExceptionLogTime + ApReportSender.logLimitDuration) &&
            ApReportSender.catchErrorLogsEnabled) {
            if (System.currentTimeMillis() > lastExceptionLogTime + ApReportSender.logLimitDuration) {
                exceptionLogCount = 0
                lastExceptionLogTime = System.currentTimeMillis()
            } else {
                exceptionLogCount++
            }
            val acraReporter = ACRA.errorReporter
            acraReporter.handleSilentException(exception)
        }
    }

    @JvmStatic
    fun logDebug(logTag: String, msg: String) {
        if ((ApReportSender.debugLogLimit > debugLogCount ||
                System.currentTimeMillis() > lastDebugLogTime + ApReportSender.logLimitDuration) &&
            ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > lastDebugLogTime + ApReportSender.logLimitDuration) {
                debugLogCount = 0
                lastDebugLogTime = System.currentTimeMillis()
            } else {
                debugLogCount++
            }
            val acraReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(logTag, ':'), acraReporter, msg, null)
        }
    }
}
