/*
 * Fetches the remote config and starts the SDK from it, and falls back to a backup config when any
 * step fails. The stored config id picks the download URL. The downloaded apMSdkConfig.json is
 * then read, saved and used to load ad units, each step finishing before the next. Any exception
 * is sent to ACRA under a shared rate limit, and control then passes to
 * RemoteConfigWorker.initWithBackup.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.AdUnitConfig
import com.sellerio.apmobilesdk.ConfigUrls
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.acra.ACRA

/**
 * Downloads config and initialises the SDK.
 */
class ConfigInitializer internal constructor(private val context: Context) {

    suspend operator fun invoke() {
        try {
            // If no id is stored, the default empty string is used.
            val configId = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getString("configId", "")

            //build url
            val url = ConfigUrls.buildUrl(context, configId)

            //download config from url
            withContext(Dispatchers.IO) {
                ConfigDownloader(url, context).download()
            }


            // The !! turns a failed read into an exception, so a missing config drops to the
            // backup path.
            val remoteConfig = withContext(Dispatchers.IO) {
                ConfigFileReader(
                        context,
                        "apMSdkConfig.json"
                ).read()!!
            }

            withContext(Dispatchers.IO) {
                ConfigSaver(context, remoteConfig).save()
            }


            //Initialize AdUnits
            AdUnitConfig(context).load("apMSdkConfig.json")

            // This runs in a fresh scope, so invoke returns without waiting and restore errors
            // never reach the catch below.
            CoroutineScope(Dispatchers.IO).launch {
                ConfigBackupRestorer(context).restore()
            }

        } catch (e: Exception) {
            ACRA.errorReporter.putCustomData("${RemoteConfigWorker.TAG}:" + System.currentTimeMillis(), "Unable to initialise from CDN. Trying Local Copy.")
            // A report goes out only while the count is under the limit or the window has expired,
            // and only when catch logging is enabled. An expired window resets the count and
            // restarts the window.
            if ((ApReportSender.errorLogLimit > ApLogReporter.errorLogCount || System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) && ApReportSender.impCatchErrorLogsEnabled) {
                if (System.currentTimeMillis() > (ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration)) {
                    ApLogReporter.errorLogCount = 0
                    ApLogReporter.lastErrorLogTime = System.currentTimeMillis()
                } else {
                    ApLogReporter.errorLogCount += 1
                }

                ACRA.errorReporter.handleSilentException(null)
            }
            //try to initialise from backup config file
            RemoteConfigWorker.initWithBackup(context, 1)

        }
    }
}
