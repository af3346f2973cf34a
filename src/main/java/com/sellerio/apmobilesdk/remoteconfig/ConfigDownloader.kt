/*
 * Downloads the config from the given URL into the app-private file apMSdkConfig.json and returns
 * the number of bytes copied; any failure is logged, reported and rethrown.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL

internal class ConfigDownloader(private val url: String, private val context: Context) {

    suspend fun download(): Long {
        try {
            // Both streams are closed by use, and MODE_PRIVATE replaces any earlier file instead
            // of appending to it.
            FirebasePerfUrlConnection.openStream(URL(url)).use { input ->
                context.openFileOutput("apMSdkConfig.json", Context.MODE_PRIVATE).use { output ->
                    return input.copyTo(output)
                }
            }

        } catch (e: Exception) {
            ApLogReporter.logDebug(RemoteConfigWorker.TAG, "Unable to Download Config")
            ApLogReporter.reportException(e)
            throw e
        }
    }

}
