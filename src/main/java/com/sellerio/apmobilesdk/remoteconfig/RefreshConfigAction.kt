/*
 * Runs the config initializer and then schedules the next refresh, but only when the refresh
 * interval has passed and no other refresh is running. The shared RemoteConfigWorker.initialized
 * flag acts as a lock: getAndSet takes it and the finally block releases it. Failures are sent to
 * ACRA under the same rate limit the initializer uses.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.acra.ACRA

/**
 * Refreshes the remote config once the stored refresh interval has elapsed.
 */
class RefreshConfigAction internal constructor(private val context: Context) {

    suspend operator fun invoke() {
        // This is true while the last refresh is newer than the interval, which defaults to 30
        // minutes. For example, a refresh 10 minutes ago with the default interval gives true, so
        // the run is skipped.
        val refreshTimeThreshold = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getLong(
            "lastRefreshed", 0L
        ) >= System.currentTimeMillis() - context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getLong(
            "refreshTime", 30 * 60 * 1000L
        )
        // Because of short-circuiting, the flag is only claimed once the interval has passed. If
        // getAndSet returns true, another run holds the flag, so returning here leaves it set.
        if (refreshTimeThreshold || RemoteConfigWorker.initialized.getAndSet(true)) return

        try {
            try {
                withContext(Dispatchers.IO) {
                    ConfigInitializer(context)()
                }
                withContext(Dispatchers.IO) {
                    RemoteConfigRefresher(context).schedule()
                }
            } catch (e: Exception) {
                ACRA.errorReporter
                        .putCustomData(
                                "${RemoteConfigWorker.TAG}:" + System.currentTimeMillis(),
                                "Unable to Refresh Config"
                        )
                // This uses the same rate limit as ConfigInitializer, but this path reports the
                // caught exception itself.
                if ((ApReportSender.errorLogLimit > ApLogReporter.errorLogCount || System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) && ApReportSender.impCatchErrorLogsEnabled) {
                    if (System.currentTimeMillis() > (ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration)) {
                        ApLogReporter.errorLogCount = 0
                        ApLogReporter.lastErrorLogTime = System.currentTimeMillis()
                    } else {
                        ApLogReporter.errorLogCount += 1
                    }

                    ACRA.errorReporter.handleSilentException(e)
                }
            }
        } finally {
            RemoteConfigWorker.initialized.set(false)
        }
    }
}
