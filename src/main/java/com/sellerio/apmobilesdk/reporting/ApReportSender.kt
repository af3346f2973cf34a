/*
 * Uploads ACRA crash reports as JSON to a configurable logging endpoint and hands failed uploads
 * to WorkManager for retry, while its companion holds the reporting configuration used across the
 * package. send works on an IO coroutine: it loads settings once, copies the fixed ReportKeys
 * fields and the enabled optional fields, wraps them under an event name and POSTs the text. Any
 * failure of the POST enqueues an ApSyncWorker carrying the same JSON under the unique name
 * syncLogs. The stored limits and flags also drive ApLogReporter's rate limiting and the
 * companion's canSend helpers.
 */
package com.sellerio.apmobilesdk.reporting

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.reporting.services.ApSyncWorker
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.acra.ACRA
import org.acra.ReportField.*
import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.json.JSONObject

class ApReportSender : ReportSender {

    override fun send(context: Context, errorContent: CrashReportData) {

        // send returns as soon as this coroutine is launched, so the upload and any retry
        // scheduling run after ACRA's call has finished.
        CoroutineScope(Dispatchers.IO).launch {

            // Settings are read once per process: nothing shown clears settingsLoaded, so later
            // changes to the stored values are not seen until restart. Before the first load the
            // companion's initial values apply.
            if (!settingsLoaded) {
                SettingsLoader.loadSettings(context)
            }

            val jsonObject = JSONObject()

            // Optional report fields, enabled through the stored settings
            val optionalFields = ArrayList<String>()
            // Custom data, which holds the log history and the success markers written below, goes
            // with every report.
            optionalFields.add(CUSTOM_DATA.name)
            if (appLogsEnabled) {
                optionalFields.add(APPLICATION_LOG.name)
            }
            if (dumpSysMemoryInfoEnabled) {
                optionalFields.add(DUMPSYS_MEMINFO.name)
            }
            if (dropBoxEnabled) {
                optionalFields.add(DROPBOX.name)
            }
            if (logcatEnabled) {
                optionalFields.add(LOGCAT.name)
            }
            if (eventLogsEnabled) {
                optionalFields.add(EVENTSLOG.name)
            }
            if (radioLogsEnabled) {
                optionalFields.add(RADIOLOG.name)
            }
            if (stackTraceHashEnabled) {
                optionalFields.add(STACK_TRACE_HASH.name)
            }
            if (stackTraceEnabled) {
                optionalFields.add(STACK_TRACE.name)
            }
            if (buildConfigEnabled) {
                optionalFields.add(BUILD_CONFIG.name)
            }
            if (extrasEnabled) {
                optionalFields.addAll(
                    listOf(
                        INITIAL_CONFIGURATION.name,
                        CRASH_CONFIGURATION.name,
                        BUILD.name,
                        DISPLAY.name,
                        DEVICE_FEATURES.name,
                        ENVIRONMENT.name
                    )
                )
            }
            val stringFields = optionalFields.toList()

            // Fixed fields keep their stored value type, while the optional ones below are turned
            // into strings. A field the report lacks is simply left out of the JSON.
            for (key in ReportKeys.reportFieldNames) {
                if (errorContent.containsKey(key)) {
                    jsonObject.put(key, errorContent[key])
                }
            }

            // Convert multivalued and unsupported data to String
            for (key in stringFields) {
                if (errorContent.containsKey(key)) {
                    jsonObject.put(key, errorContent[key].toString())
                }
            }

            jsonObject.put("sdkVersion", "1.3.0")

            // The body is the JSON text {"event": errorEventName, "data": {...}}, and this same
            // string is what the retry worker receives.
            val totalJson = JSONObject()
                .put("event", errorEventName)
                .put("data", jsonObject).toString()

            // runCatching turns any exception from URL parsing, connecting, writing or reading
            // into a failed result, and a failed result is what triggers the retry below.
            val httpResult = runCatching {
                val url = URL(loggerUrl)
                val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

                conn.doOutput = true
                conn.requestMethod = "POST"
                conn.setRequestProperty("Accept-Charset", Charsets.UTF_8.name())
                conn.setRequestProperty(
                    "Content-Type",
                    "text/plain; charset=${Charsets.UTF_8.name().lowercase()}"
                )
                // Read timeout 10 s, connect timeout 15 s; exceeding either throws and so leads to
                // a retry.
                conn.readTimeout = 10000
                conn.connectTimeout = 15000

                conn.connect()

                val os = DataOutputStream(conn.getOutputStream())
                // The payload is written as UTF-8 bytes, matching the declared content type.
                os.write(totalJson.toByteArray(Charsets.UTF_8))

                os.flush()
                os.close()

                // HttpURLConnection throws here when the response code is an error status such as
                // 4xx or 5xx, so a rejected upload also counts as failed.
                val isStream = BufferedInputStream(conn.inputStream)

                val rd = BufferedReader(InputStreamReader(isStream))

                // Drain the response
                while (rd.readLine() != null) {
                }

                // Success leaves a marker keyed by logTag and the current time in ACRA custom
                // data, so it shows up in the CUSTOM_DATA of later reports.
                ACRA.errorReporter
                    .putCustomData("$logTag:${System.currentTimeMillis()}", "Work Complete")
            }

            if (httpResult.exceptionOrNull() != null) {
                try {
                    // The worker waits for a connected network and backs off exponentially,
                    // starting at 10000 ms between attempts. Its input is the full JSON under the
                    // key "data".
                    val uploadWorkRequest =
                        OneTimeWorkRequestBuilder<ApSyncWorker>()
                            .addTag("ApMobileSDK")
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )
                            .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                10000,
                                TimeUnit.MILLISECONDS
                            )
                            .setInputData(workDataOf("data" to totalJson))
                            .build()

                    // APPEND_OR_REPLACE chains this request after any pending syncLogs work, so
                    // queued uploads run one after another in order. It replaces the chain when
                    // the earlier work has failed or been cancelled.
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork(
                            "syncLogs",
                            ExistingWorkPolicy.APPEND_OR_REPLACE,
                            uploadWorkRequest
                        )
                } catch (e: Exception) {
                    // Building or enqueueing the request can throw, for example when the input
                    // data exceeds WorkManager's size limit. The report is then dropped, and only
                    // a debug line records it, itself subject to the debug limit and flag.
                    ApLogReporter.logDebug(
                        logTag,
                        "Warning: ${e.message}"
                    )
                }
            }
        }
    }

    object SettingsLoader {
        /**
         * Reads each setting from the private APMobileSDKSettings preferences into the companion,
         * then marks them loaded. The string and numeric defaults match the companion's initial
         * values, so with nothing stored those values stay as they were.
         */
        fun loadSettings(context: Context) {
            val sharedPreferences =
                context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
            // Get the value from SharedPreferences
            val apLoggerUrl = sharedPreferences.getString(
                "apLoggerUrl",
                "https://http-intake.logs.datadoghq.com/api/v2/logs?dd-api-key=YOUR_DATADOG_CLIENT_TOKEN&ddsource=android&service=ApMobileSdk"
            )
            val apLoggerErrorEventName =
                sharedPreferences.getString("apLoggerErrorEventName", "ApMobileSdkReport")
            if (apLoggerUrl != null) {
                loggerUrl = apLoggerUrl
            }
            if (apLoggerErrorEventName != null) {
                errorEventName = apLoggerErrorEventName
            }

            logHistoryLimit = sharedPreferences.getInt("logHistory", 0)
            warningLogLimit = sharedPreferences.getInt("logLimitW", 10)
            debugLogLimit = sharedPreferences.getInt("logLimitD", 10)
            errorLogLimit = sharedPreferences.getInt("logLimitE", 10)

            // Window length in milliseconds; the default 60 * 60 * 1000 is one hour.
            logLimitDuration = sharedPreferences.getLong("logLimitDuration", 60 * 60 * 1000)

            // Each stored int is turned into a boolean by Utils.shouldServeAd. Defaults
            // of 0 leave features off, while the impression error flag defaults to 100.
            debugLogsEnabled = Utils.shouldServeAd(sharedPreferences.getInt("isDebugLogsEnabled", 0))
            catchErrorLogsEnabled =
                Utils.shouldServeAd(sharedPreferences.getInt("isCatchErrorLogsEnabled", 0))
            impCatchErrorLogsEnabled =
                Utils.shouldServeAd(sharedPreferences.getInt("isImpCatchErrorLogsEnabled", 100))
            appLogsEnabled = Utils.shouldServeAd(sharedPreferences.getInt("appLogsEnabled", 0))
            dumpSysMemoryInfoEnabled =
                Utils.shouldServeAd(sharedPreferences.getInt("dumpSysMemoryInfoEnabled", 0))
            dropBoxEnabled = Utils.shouldServeAd(sharedPreferences.getInt("dropBoxEnabled", 0))
            logcatEnabled = Utils.shouldServeAd(sharedPreferences.getInt("logcatEnabled", 0))
            eventLogsEnabled = Utils.shouldServeAd(sharedPreferences.getInt("eventLogsEnabled", 0))
            radioLogsEnabled = Utils.shouldServeAd(sharedPreferences.getInt("radioLogsEnabled", 0))
            stackTraceHashEnabled =
                Utils.shouldServeAd(sharedPreferences.getInt("stackTraceHashEnabled", 0))
            stackTraceEnabled = Utils.shouldServeAd(sharedPreferences.getInt("stackTraceEnabled", 0))
            buildConfigEnabled = Utils.shouldServeAd(sharedPreferences.getInt("buildConfigEnabled", 0))
            extrasEnabled = Utils.shouldServeAd(sharedPreferences.getInt("extrasEnabled", 0))

            settingsLoaded = true
        }
    }

    /**
     * Process-wide configuration: SettingsLoader writes it, and send, ApLogReporter and the
     * canSend helpers read it. The rate-limit counters themselves live in ApLogReporter.
     */
    companion object {
        /**
         * Prefix for the success markers in custom data, and the tag of the debug line logged when
         * retry scheduling fails.
         */
        val logTag = "b"
        var loggerUrl =
            "https://http-intake.logs.datadoghq.com/api/v2/logs?dd-api-key=YOUR_DATADOG_CLIENT_TOKEN&ddsource=android&service=ApMobileSdk"

        var errorEventName = "ApMobileSdkReport"
        /**
         * 0 turns log history off, since addLogHistory records only when this is above 0.
         */
        var logHistoryLimit = 0
        var warningLogLimit = 10
        var debugLogLimit = 10
        var errorLogLimit = 10
        var logLimitDuration: Long = 60 * 60 * 1000

        var debugLogsEnabled = false
        var catchErrorLogsEnabled = false
        var impCatchErrorLogsEnabled = true
        var appLogsEnabled = false
        var dumpSysMemoryInfoEnabled = false
        var dropBoxEnabled = false
        var logcatEnabled = false
        var eventLogsEnabled = false
        var radioLogsEnabled = false
        var stackTraceHashEnabled = false
        var stackTraceEnabled = false
        var buildConfigEnabled = false
        var extrasEnabled = false

        private var settingsLoaded: Boolean = false

        /**
         * True when a debug report may go out now; counts it in the current window.
         */
        fun canSendDebugLog(): Boolean {
            // Negation of ApLogReporter.logDebug's test: refused while the limit is reached within
            // the current window, or whenever debug logs are off. Allowed calls move the same
            // counters logDebug uses, so both draw on one budget.
            if ((debugLogLimit <= ApLogReporter.debugLogCount && System.currentTimeMillis() <= ApLogReporter.lastDebugLogTime + logLimitDuration) || !debugLogsEnabled) return false
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            return true
        }

        /**
         * True when an important error report may go out now; counts it in the current window.
         */
        fun canSendImpCatchErrorLog(): Boolean {
            // Same rule as canSendDebugLog, applied to the error counters and
            // impCatchErrorLogsEnabled, matching the gate in ApLogReporter.reportError.
            if ((errorLogLimit <= ApLogReporter.errorLogCount && System.currentTimeMillis() <= ApLogReporter.lastErrorLogTime + logLimitDuration) || !impCatchErrorLogsEnabled) return false
            if (System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + logLimitDuration) {
                ApLogReporter.errorLogCount = 0
                ApLogReporter.lastErrorLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.errorLogCount++
            }
            return true
        }
    }
}
