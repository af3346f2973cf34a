/*
 * Rotates on-device config files one slot older, using the file names from ConfigUrls and the
 * app's private file storage. Each copy sits in its own try block, chained through finally, so a
 * failed step is only reported and logged and the next step still runs.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.ConfigUrls
import com.sellerio.apmobilesdk.reporting.ApLogReporter

/**
 * Keeps the last 3 configs as backups by shifting them along:
 *
 * the 2nd backup is copied to the 3rd,
 * the 1st backup is copied to the 2nd,
 * and the current config is copied to the 1st.
 */
class ConfigBackupRestorer(private val appContext: Context) {
    /**
     * The steps run oldest first, so each backup is copied onward before the step that overwrites
     * it. For example, backup 2 goes to 3 before backup 1 replaces backup 2.
     */
    internal fun restore() {
        try {
            // On early runs, backup 2 may not exist yet. The step is then skipped without error,
            // and backup 3 stays as it was.
            if (appContext.getFileStreamPath(ConfigUrls.getBackupConfigName(2)).exists()) {
                // MODE_PRIVATE replaces the target's contents rather than appending to them.
                appContext.openFileInput(ConfigUrls.getBackupConfigName(2))
                    .bufferedReader()
                    .use { reader ->
                        appContext.openFileOutput(ConfigUrls.getBackupConfigName(3), Context.MODE_PRIVATE)
                            .bufferedWriter()
                            .use { writer -> reader.copyTo(writer) }
                    }
            }
        } catch (ex: Exception) {
            // The exception is not rethrown, so the finally block below still shifts backup 1.
            ApLogReporter.reportException(ex)
            ApLogReporter.logDebug(RemoteConfigWorker.TAG, "3rd Backup Failed")
        } finally {
            try {
                if (appContext.getFileStreamPath(ConfigUrls.getBackupConfigName(1)).exists()) {
                    appContext.openFileInput(ConfigUrls.getBackupConfigName(1))
                        .bufferedReader()
                        .use { reader ->
                            appContext.openFileOutput(ConfigUrls.getBackupConfigName(2), Context.MODE_PRIVATE)
                                .bufferedWriter()
                                .use { writer -> reader.copyTo(writer) }
                        }
                }
            } catch (ex: Exception) {
                ApLogReporter.reportException(ex)
                ApLogReporter.logDebug(RemoteConfigWorker.TAG, "2nd Backup Failed")
            } finally {
                try {
                    // This step has no existence check, so a missing current config throws and is
                    // caught. Because the input is opened first, backup 1 is left untouched in
                    // that case.
                    appContext.openFileInput("apMSdkConfig.json")
                        .bufferedReader()
                        .use { reader ->
                            appContext.openFileOutput(ConfigUrls.getBackupConfigName(1), Context.MODE_PRIVATE)
                                .bufferedWriter()
                                .use { writer -> reader.copyTo(writer) }
                        }
                } catch (ex: Exception) {
                    ApLogReporter.reportException(ex)
                    ApLogReporter.logDebug(RemoteConfigWorker.TAG, "1st Backup Failed")
                }
            }
        }
    }
}
