/*
 * Loads the SDK's remote configuration and turns its JSON into a RemoteConfig2 object. init
 * downloads the config for the site id stored in shared preferences, reads the downloaded file,
 * saves it, and then starts a background restore. initWithBackup instead reads a numbered backup
 * config, saves it and loads ad units from it; on failure it moves to the next backup, and after
 * the last one it falls back to init. Error reporting in the fallback path is throttled through
 * counters and timestamps shared with ApLogReporter and ApReportSender.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.acra.ACRA
import org.json.JSONException
import org.json.JSONObject
import com.sellerio.apmobilesdk.AdUnitConfig
import com.sellerio.apmobilesdk.ConfigUrls
import com.sellerio.apmobilesdk.CustomDataReporter
import com.sellerio.apmobilesdk.DebugReporterFactory
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.objects.RemoteConfig2
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender

object RemoteConfigWorker {

    @JvmField
    val initialized = AtomicBoolean(false)

    /**
     * Used as the tag for debug logs, and with ':' appended as the reporter tag in initWithBackup.
     */
    @JvmField
    val TAG = "l"

    /**
     * Every key is optional, so an absent key leaves RemoteConfig2's own value in place. A key
     * that is present but has the wrong type (for example a non-numeric "syncTime") makes the
     * org.json getter throw, which the catch below logs and rethrows.
     */
    @Throws(JSONException::class)
    internal fun parseConfig(jsonObject: JSONObject): RemoteConfig2 {
        try {
            val remoteConfig = RemoteConfig2()
            if (jsonObject.has("configUrl")) {
                remoteConfig.configUrl = jsonObject.getString("configUrl")
            }
            if (jsonObject.has("modUrl")) {
                remoteConfig.modUrl = jsonObject.getString("modUrl")
            }
            if (jsonObject.has("videoConfigUrl")) {
                remoteConfig.videoConfigUrl = jsonObject.getString("videoConfigUrl")
            }
            if (jsonObject.has("syncTime")) {
                remoteConfig.syncTime = jsonObject.getLong("syncTime")
            }
            if (jsonObject.has("refreshTime")) {
                remoteConfig.refreshTime = jsonObject.getLong("refreshTime")
            }
            // Flags such as this are read as ints rather than booleans, so the JSON must hold a
            // number (or a numeric string) here.
            if (jsonObject.has("isModsEnabled")) {
                remoteConfig.isModsEnabled = jsonObject.getInt("isModsEnabled")
            }
            if (jsonObject.has("defaultAppOpenId")) {
                remoteConfig.defaultAppOpenId = jsonObject.getString("defaultAppOpenId")
            }
            if (jsonObject.has("defaultRewardedId")) {
                remoteConfig.defaultRewardedId = jsonObject.getString("defaultRewardedId")
            }
            if (jsonObject.has("defaultInterstitialId")) {
                remoteConfig.defaultInterstitialId = jsonObject.getString("defaultInterstitialId")
            }
            if (jsonObject.has("defaultRewardedInterstitialId")) {
                remoteConfig.defaultRewardedInterstitialId =
                    jsonObject.getString("defaultRewardedInterstitialId")
            }
            // The nested reportConfig object is optional too, and each of its keys is checked on
            // its own. A partial block therefore updates only the fields it names.
            if (jsonObject.has("reportConfig")) {
                val reportConfigJsonObject = jsonObject.getJSONObject("reportConfig")
                if (reportConfigJsonObject.has("isApAppKitEnabled")) {
                    remoteConfig.reportConfig.isApAppKitEnabled =
                        reportConfigJsonObject.getInt("isApAppKitEnabled")
                }
                if (reportConfigJsonObject.has("isApAppKitClickEnabled")) {
                    remoteConfig.reportConfig.isApAppKitClickEnabled =
                        reportConfigJsonObject.getInt("isApAppKitClickEnabled")
                }
                if (reportConfigJsonObject.has("apAppKitClickTime")) {
                    remoteConfig.reportConfig.apAppKitClickTime =
                        reportConfigJsonObject.getLong("apAppKitClickTime")
                }
                if (reportConfigJsonObject.has("apAppKitMaxClicks")) {
                    remoteConfig.reportConfig.apAppKitMaxClicks =
                        reportConfigJsonObject.getInt("apAppKitMaxClicks")
                }
                if (reportConfigJsonObject.has("logHistory")) {
                    remoteConfig.reportConfig.logHistory =
                        reportConfigJsonObject.getInt("logHistory")
                }
                if (reportConfigJsonObject.has("logLimitDuration")) {
                    remoteConfig.reportConfig.logLimitDuration =
                        reportConfigJsonObject.getLong("logLimitDuration")
                }
                if (reportConfigJsonObject.has("logLimitD")) {
                    remoteConfig.reportConfig.logLimitD = reportConfigJsonObject.getInt("logLimitD")
                }
                if (reportConfigJsonObject.has("logLimitW")) {
                    remoteConfig.reportConfig.logLimitW = reportConfigJsonObject.getInt("logLimitW")
                }
                if (reportConfigJsonObject.has("logLimitE")) {
                    remoteConfig.reportConfig.logLimitE = reportConfigJsonObject.getInt("logLimitE")
                }
                if (reportConfigJsonObject.has("isDebugLogsEnabled")) {
                    remoteConfig.reportConfig.isDebugLogsEnabled =
                        reportConfigJsonObject.getInt("isDebugLogsEnabled")
                }
                if (reportConfigJsonObject.has("isCatchErrorLogsEnabled")) {
                    remoteConfig.reportConfig.isCatchErrorLogsEnabled =
                        reportConfigJsonObject.getInt("isCatchErrorLogsEnabled")
                }
                if (reportConfigJsonObject.has("isImpCatchErrorLogsEnabled")) {
                    remoteConfig.reportConfig.isImpCatchErrorLogsEnabled =
                        reportConfigJsonObject.getInt("isImpCatchErrorLogsEnabled")
                }
                // The JSON keys carry an "apLogger" prefix that the target fields do not have:
                // "apLoggerUrl" goes to loggerUrl, and the two event-name keys map the same way.
                if (reportConfigJsonObject.has("apLoggerUrl")) {
                    remoteConfig.reportConfig.loggerUrl =
                        reportConfigJsonObject.getString("apLoggerUrl")
                }
                if (reportConfigJsonObject.has("apLoggerAppKitEventName")) {
                    remoteConfig.reportConfig.appKitEventName =
                        reportConfigJsonObject.getString("apLoggerAppKitEventName")
                }
                if (reportConfigJsonObject.has("apLoggerErrorEventName")) {
                    remoteConfig.reportConfig.errorEventName =
                        reportConfigJsonObject.getString("apLoggerErrorEventName")
                }
                if (reportConfigJsonObject.has("appLogsEnabled")) {
                    remoteConfig.reportConfig.appLogsEnabled =
                        reportConfigJsonObject.getInt("appLogsEnabled")
                }
                if (reportConfigJsonObject.has("dumpSysMemoryInfoEnabled")) {
                    remoteConfig.reportConfig.dumpSysMemoryInfoEnabled =
                        reportConfigJsonObject.getInt("dumpSysMemoryInfoEnabled")
                }
                if (reportConfigJsonObject.has("dropBoxEnabled")) {
                    remoteConfig.reportConfig.dropBoxEnabled =
                        reportConfigJsonObject.getInt("dropBoxEnabled")
                }
                if (reportConfigJsonObject.has("logcatEnabled")) {
                    remoteConfig.reportConfig.logcatEnabled =
                        reportConfigJsonObject.getInt("logcatEnabled")
                }
                if (reportConfigJsonObject.has("eventLogsEnabled")) {
                    remoteConfig.reportConfig.eventLogsEnabled =
                        reportConfigJsonObject.getInt("eventLogsEnabled")
                }
                if (reportConfigJsonObject.has("radioLogsEnabled")) {
                    remoteConfig.reportConfig.radioLogsEnabled =
                        reportConfigJsonObject.getInt("radioLogsEnabled")
                }
                if (reportConfigJsonObject.has("stackTraceHashEnabled")) {
                    remoteConfig.reportConfig.stackTraceHashEnabled =
                        reportConfigJsonObject.getInt("stackTraceHashEnabled")
                }
                if (reportConfigJsonObject.has("stackTraceEnabled")) {
                    remoteConfig.reportConfig.stackTraceEnabled =
                        reportConfigJsonObject.getInt("stackTraceEnabled")
                }
                if (reportConfigJsonObject.has("buildConfigEnabled")) {
                    remoteConfig.reportConfig.buildConfigEnabled =
                        reportConfigJsonObject.getInt("buildConfigEnabled")
                }
                if (reportConfigJsonObject.has("extrasEnabled")) {
                    remoteConfig.reportConfig.extrasEnabled =
                        reportConfigJsonObject.getInt("extrasEnabled")
                }
            }
            // Each ad-unit block is a JSON object whose keys are copied into the matching map with
            // their values as strings. Entries add to the map or overwrite existing ones with the
            // same key, and nothing already in the map is removed. For example {"home":"id1"} sets
            // bannerAdUnits["home"] = "id1".
            if (jsonObject.has("bannerAdUnits")) {
                val units = jsonObject.getJSONObject("bannerAdUnits")
                for (key in units.keys()) {
                    remoteConfig.bannerAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("interstitialAdUnits")) {
                val units = jsonObject.getJSONObject("interstitialAdUnits")
                for (key in units.keys()) {
                    remoteConfig.interstitialAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("rewardedAdUnits")) {
                val units = jsonObject.getJSONObject("rewardedAdUnits")
                for (key in units.keys()) {
                    remoteConfig.rewardedAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("rewardedInterstitialAdUnits")) {
                val units = jsonObject.getJSONObject("rewardedInterstitialAdUnits")
                for (key in units.keys()) {
                    remoteConfig.rewardedInterstitialAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("nativeAdUnits")) {
                val units = jsonObject.getJSONObject("nativeAdUnits")
                for (key in units.keys()) {
                    remoteConfig.nativeAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("videoAdUnits")) {
                val units = jsonObject.getJSONObject("videoAdUnits")
                for (key in units.keys()) {
                    remoteConfig.videoAdUnits[key] = units.getString(key)
                }
            }
            if (jsonObject.has("videoPlaylist")) {
                val units = jsonObject.getJSONObject("videoPlaylist")
                for (key in units.keys()) {
                    remoteConfig.videoPlaylist[key] = units.getString(key)
                }
            }
            if (jsonObject.has("appOpenAdUnits")) {
                val units = jsonObject.getJSONObject("appOpenAdUnits")
                for (key in units.keys()) {
                    remoteConfig.appOpenAdUnits[key] = units.getString(key)
                }
            }
            return remoteConfig
        } catch (e: Exception) {
            ApLogReporter.reportException(e)
            ApLogReporter.logDebug(TAG, "Unable to Read Config")
            throw e
        }
    }

    /**
     * Tries one backup config per call and recurses with the next index on any failure. A null
     * context throws at the first !!, which is caught like any other failure, so it also walks
     * through every backup and ends in init.
     */
    suspend fun initWithBackup(context: Context?, backupIndex: Int) {
        try {
            // The same backup name is computed again for AdUnitConfig.load below, so the file that
            // is read and saved matches the one the ad units are loaded from.
            val url =
                ConfigUrls.getBackupConfigName(backupIndex)
            // read() returning null throws at the !!, and that counts as a failed backup like any
            // other exception.
            val config = withContext(Dispatchers.IO) {
                ConfigFileReader(
                    context!!,
                    url
                ).read()!!
            }
            // Saving runs only after a successful read, so a bad backup is never saved.
            withContext(Dispatchers.IO) {
                ConfigSaver(
                    context!!,
                    config
                ).save()
            }
            // Runs on the caller's dispatcher, after both IO steps have finished.
            AdUnitConfig(context!!).load(
                ConfigUrls.getBackupConfigName(backupIndex)
            )
        } catch (e: Exception) {
            // Try the next backup URL; once all are used up, fall back to init()
            if (backupIndex <= 3) {
                // Retrying continues while the failing index is at most 3. Starting from 1, a run
                // of failures tries 1, 2, 3 and 4, and when index 4 fails, control reaches the
                // else branch.
                initWithBackup(context, backupIndex + 1)
            } else {
                // This report is sent on every final failure, before the throttled ACRA report
                // below.
                ExceptionReporter.reportException(
                    StringAppender.appendChar(
                        TAG, ':'
                    ),
                    DebugReporterFactory.createReporter(
                        TAG, "tag", "SDK Initialisation Failed after trying multiple backups", "data"
                    ),
                    "SDK Initialisation Failed after trying multiple backups", null
                )
                // Sends a silent report only if important-catch logging is enabled and either the
                // count is still under the limit or the time window has passed. For example, with
                // a limit of 3 and a count of 0, reports go out until the count reaches 3, after
                // which they stop until lastErrorLogTime + logLimitDuration is in the past.
                if ((ApReportSender.errorLogLimit > ApLogReporter.errorLogCount || System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) && ApReportSender.impCatchErrorLogsEnabled) {
                    // A passed window resets the count to 0 and restarts the window at the current
                    // time. Otherwise the count grows by one, so the limit check above tightens
                    // with each report.
                    if (System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) {
                        ApLogReporter.errorLogCount = 0
                        ApLogReporter.lastErrorLogTime = System.currentTimeMillis()
                    } else {
                        ApLogReporter.errorLogCount = ApLogReporter.errorLogCount + 1
                    }
                    // Reports the last backup failure without crashing the app.
                    ACRA.errorReporter.handleSilentException(e)
                }
                try {
                    // As a last resort, falls back to a fresh download through init. Its exception
                    // is handled by the inner catch.
                    init(context)
                } catch (e: Exception) {
                    val logString = "SDK Initialisation Failed even with old config $e"
                    // Same throttling scheme as above, but applied to debug logs with their own
                    // count, timestamp and enable flag.
                    if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
                        if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                            ApLogReporter.debugLogCount = 0
                            ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                        } else {
                            ApLogReporter.debugLogCount = ApLogReporter.debugLogCount + 1
                        }
                        ExceptionReporter.reportException(
                            StringAppender.appendChar(
                                TAG, ':'
                            ),
                            ACRA.errorReporter,
                            logString,
                            null
                        )
                    }
                    // The failure from init reaches the caller only here. Any earlier failure ends
                    // in this fallback path instead of being thrown.
                    throw e
                }
            }
        }
    }

    /**
     * Steps run in order: download, read, save, then a restore that is launched but not awaited. A
     * failure in any awaited step is turned into one generic exception.
     */
    suspend fun init(context: Context?) {
        try {
            // A missing "configId" gives an empty string, and that value is still used to build
            // the URL below.
            val sp = context!!.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
            val siteId = sp.getString("configId", "")
            // The config file name is the stored site id followed by ".json".
            val configurl = "https://cdn.sdkvendor.example/android/$siteId.json"
            withContext(Dispatchers.IO) {
                // The download is expected to write the file that the next step reads by a fixed
                // name. Reading only starts once the download has returned.
                ConfigDownloader(
                    configurl,
                    context
                ).download()
            }
            val config: RemoteConfig2 =
                withContext(Dispatchers.IO) {
                    // read() returning null throws at the !!, and the catch below turns that into
                    // the generic failure.
                    ConfigFileReader(
                        context,
                        "apMSdkConfig.json"
                    ).read()!!
                }
            withContext(Dispatchers.IO) {
                ConfigSaver(
                    context!!,
                    config
                ).save()
            }
            // Runs in a new scope that init neither waits for nor cancels, so init can return
            // before the restore finishes. An error there does not reach this catch.
            CoroutineScope(Dispatchers.IO).launch {
                ConfigBackupRestorer(
                    context
                ).restore()
            }
        } catch (exception: Exception) {
            // Only this message reaches the caller; the caught exception is not attached as its
            // cause.
            throw Exception("SDK Initialisation Failed")
        }
    }
}
