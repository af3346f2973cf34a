/*
 * Drives SDK start-up. initialize reads or stores the config id, syncs remote config on an IO
 * coroutine, starts the interstitial, rewarded and rewarded-interstitial ad modules, and reports
 * the outcome through initStatus and the listener. Each flag-guarded ad module is built from a
 * JSON string kept in the placements preferences and is started only when its shouldServeAd roll
 * passes. isInitialising and each module's loading flag act as compare-and-set gates, so
 * overlapping calls do one pass of work. Debug, warning and error reports share counters in
 * ApLogReporter and are throttled per time window; shouldServeAd and pickWeightedAdUnit are the
 * random helpers for percentage gating and weighted ad-unit choice.
 */
package com.sellerio.apmobilesdk

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.sellerio.apmobilesdk.interfaces.ApInitListener
import com.sellerio.apmobilesdk.objects.AdCapEntry
import com.sellerio.apmobilesdk.objects.AdConfig
import com.sellerio.apmobilesdk.objects.AdUnit
import com.sellerio.apmobilesdk.objects.ApInitError
import com.sellerio.apmobilesdk.objects.RewardedAdConfig
import com.sellerio.apmobilesdk.CustomDataReporter.reportCustomData
import com.sellerio.apmobilesdk.ExceptionReporter.reportException
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApLogReporter.debugLogCount
import com.sellerio.apmobilesdk.reporting.ApLogReporter.errorLogCount
import com.sellerio.apmobilesdk.reporting.ApLogReporter.lastDebugLogTime
import com.sellerio.apmobilesdk.reporting.ApLogReporter.lastErrorLogTime
import com.sellerio.apmobilesdk.reporting.ApLogReporter.lastExceptionLogTime
import com.sellerio.apmobilesdk.reporting.ApLogReporter.exceptionLogCount
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.catchErrorLogsEnabled
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.debugLogLimit
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.debugLogsEnabled
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.errorLogLimit
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.impCatchErrorLogsEnabled
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.logLimitDuration
import com.sellerio.apmobilesdk.reporting.ApReportSender.Companion.warningLogLimit
import com.sellerio.apmobilesdk.remoteconfig.ConfigSyncTask
import com.sellerio.apmobilesdk.remoteconfig.RefreshConfigAction
import com.sellerio.apmobilesdk.remoteconfig.RemoteConfigRefresher
import com.sellerio.apmobilesdk.smartads.SmartInterstitial
import com.sellerio.apmobilesdk.smartads.delayedAdInit
import com.sellerio.apmobilesdk.smartads.runAdInitDelay
import com.sellerio.apmobilesdk.smartads.SmartRewarded
import com.sellerio.apmobilesdk.smartads.SmartRewardedInterstitial
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.acra.ACRA
import org.json.JSONObject

internal object Utils {
    /**
     * Used as the "m:" prefix on reports from initialize; the ad branches use their module's own
     * tag instead.
     */
    const val TAG = "m"

    /**
     * Holds the SDK lifecycle state. setInitStatus writes it on the main dispatcher, while
     * initialize reads .value from an IO coroutine to choose its branch.
     */
    val initStatus = MutableLiveData(SdkInitState.NOT_INITIALISED)
    /**
     * Gate for initialize: getAndSet(true) lets one call through at a time, and each exit path of
     * that call sets it back to false, so a later call can retry after an error or a missing
     * config id.
     */
    val isInitialising = AtomicBoolean(false)

    /**
     * Starting smart ads modules
     */
    private fun startSmartAds(context: Context) {
        // Called from initialize after the config sync. Each flag-guarded module has its own
        // atomic flag, so calling this again while a module's flag is still set skips that module
        // instead of starting it twice.
        ApLogReporter.logDebug(TAG, "Initialising Ads")
        val scope = CoroutineScope(Dispatchers.Main)

        // Starting Ads Coroutine
        scope.launch {
            // Runs in its own main-dispatcher scope and is not awaited, so the module setup below
            // goes on at once on the calling thread.
            startAdsCoroutine(context)
        }

        ApLogReporter.logDebug(TAG, "Starting Smart Ads")
        val applicationContext = context.applicationContext
        val isLoading = SmartInterstitial.isLoading
        // Only the caller that flips the flag from false runs this block. return@run leaves just
        // this block, so the rewarded branch below still runs. Early exits reset the flag; the
        // path that launches runAdInitDelay leaves it set.
        if (!isLoading.getAndSet(true)) run {
            val tag = SmartInterstitial.tag
            // A debug report passes while fewer than debugLogLimit have been counted in the
            // window, or once logLimitDuration has passed since lastDebugLogTime, and only when
            // debugLogsEnabled is on. An expired window resets the count and restarts the clock;
            // otherwise the count grows. With a limit of 3, counts 0, 1 and 2 report and the
            // fourth is dropped until the window expires. initialize uses the same counters, so
            // both share one budget.
            if ((debugLogCount < debugLogLimit || System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) && debugLogsEnabled) {
                if (System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) {
                    debugLogCount = 0
                    lastDebugLogTime = System.currentTimeMillis()
                } else {
                    debugLogCount++
                }
                val errorReporter = ACRA.errorReporter
                reportException("$tag:", errorReporter, "Started", null)
            }

            // Parsing happens only while the module is unconfigured; once isConfigured is true,
            // the existing apAdObject is reused for the serve check below.
            if (!SmartInterstitial.isConfigured) {
                val sharedPreferences = applicationContext.getSharedPreferences(
                    "APMobileSDKSettings",
                    Context.MODE_PRIVATE
                )

                val defaultId = sharedPreferences.getString(
                    "defaultInterstitialId",
                    "interstitial"
                ) ?: "interstitial"

                // With no saved default id this key is interstitialAdUnits/interstitial.
                val key = "interstitialAdUnits/$defaultId"

                // The placements SharedPreferences handle is cached in PlacementPrefs on first use
                // and shared with the rewarded branch below.
                val prefs = PlacementPrefs.prefs ?: applicationContext.getSharedPreferences(
                    "APMobileSdkPlacements",
                    Context.MODE_PRIVATE
                ).also {
                    PlacementPrefs.prefs = it
                }

                // A missing key yields the empty default, so blank and absent configs are treated
                // the same.
                val adUnitString = prefs.getString(key, "")

                if (adUnitString.isNullOrBlank()) {
                    // Nothing stored for this unit: the flag is released so a later start can
                    // retry, and the module is skipped.
                    isLoading.set(false)
                    return@run
                }

                // A field is overwritten only when its key is present, so absent keys keep the
                // AdConfig defaults. If parsing throws part-way, the fields set before the failure
                // stay, and the partly filled object is still assigned.
                SmartInterstitial.apAdObject = AdConfig().apply {
                    try {
                        val json = JSONObject(adUnitString)

                        if (json.has("isAdsEnabled"))
                            isAdsEnabled = json.getInt("isAdsEnabled")

                        if (json.has("refreshInterval"))
                            refreshInterval = json.getInt("refreshInterval")

                        if (json.has("initialDelay"))
                            initialDelay = json.getInt("initialDelay")

                        if (json.has("failedReloadTime"))
                            failedReloadTime = json.getInt("failedReloadTime")

                        if (json.has("failedAddOnTime"))
                            failedAddOnTime = json.getInt("failedAddOnTime")

                        if (json.has("killTime"))
                            killTime = json.getInt("killTime")

                        if (json.has("maxAddOnTimeDuration"))
                            maxAddOnTimeDuration = json.getInt("maxAddOnTimeDuration")

                        if (json.has("gamCustomTargeting")) {
                            val obj = json.getJSONObject("gamCustomTargeting")
                            for (customKey in obj.keys()) {
                                // Each targeting value is read as a string.
                                gamCustomTargeting[customKey] = obj.getString(customKey)
                            }
                        }

                        if (json.has("placements")) {
                            val obj = json.getJSONObject("placements")
                            for (placementKey in obj.keys()) {
                                val placementObj = obj.getJSONObject(placementKey)

                                // Each placement becomes an AdCapEntry keyed by its name; absent
                                // fields keep the AdCapEntry defaults.
                                val adCapEntry = AdCapEntry().apply {
                                    if (placementObj.has("rawIsAdsEnabled"))
                                        rawIsAdsEnabled = placementObj.getInt("rawIsAdsEnabled")

                                    if (placementObj.has("waitAttemptNumber"))
                                        waitAttemptNumber =
                                            placementObj.getInt("waitAttemptNumber")

                                    if (placementObj.has("placeholderDelay"))
                                        placeholderDelay =
                                            placementObj.getLong("placeholderDelay")
                                }

                                placements[placementKey] = adCapEntry
                            }
                        }

                        if (json.has("adUnitIds")) {
                            val array = json.getJSONArray("adUnitIds")
                            for (i in 0 until array.length()) {
                                // Each element must carry both adUnitId and weight. A missing one
                                // throws, which ends the loop and keeps the units already added.
                                adUnits.add(
                                    AdUnit(
                                        adUnitId = array.getJSONObject(i).getString("adUnitId"),
                                        weight = array.getJSONObject(i).getInt("weight")
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.toString()
                        // Caught parse errors have their own rate limit, using exceptionLogCount and
                        // lastExceptionLogTime.
                        if ((exceptionLogCount < warningLogLimit || System.currentTimeMillis() > lastExceptionLogTime + logLimitDuration) && catchErrorLogsEnabled) {
                            if (System.currentTimeMillis() > lastExceptionLogTime + logLimitDuration) {
                                exceptionLogCount = 0
                                lastExceptionLogTime = System.currentTimeMillis()
                            } else {
                                exceptionLogCount++
                            }
                            // Sent as a silent report, so the app keeps running and the module
                            // goes on with whatever was parsed.
                            ACRA.errorReporter.handleSilentException(e)
                        }
                    }
                }
            }

            val shouldServe =
                shouldServeAd(SmartInterstitial.apAdObject?.isAdsEnabled ?: 0)
            if (!shouldServe) {
                isLoading.set(false)
                return@run
            }

            CoroutineScope(Dispatchers.Default).launch {
                // Launched in a fresh background scope without waiting; the flag stays set on this
                // path.
                runAdInitDelay(applicationContext)
            }
        }

        val adLoading = SmartRewarded.adLoading
        // Mirrors the interstitial branch with its own adLoading flag, the defaultRewardedId
        // setting, the rewardedAdUnits/ prefix and RewardedAdConfig; with no saved id the key is
        // rewardedAdUnits/rewarded.
        if (!adLoading.getAndSet(true)) run {
            val tag = SmartRewarded.TAG
            if ((debugLogCount < debugLogLimit || System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) && debugLogsEnabled) {
                if (System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) {
                    debugLogCount = 0
                    lastDebugLogTime = System.currentTimeMillis()
                } else {
                    debugLogCount++
                }
                val errorReporter = ACRA.errorReporter
                reportException("$tag:", errorReporter, "Started", null)
            }

            if (!SmartRewarded.isConfigured) {
                val sharedPreferences = applicationContext.getSharedPreferences(
                    "APMobileSDKSettings",
                    Context.MODE_PRIVATE
                )

                val defaultId = sharedPreferences.getString(
                    "defaultRewardedId",
                    "rewarded"
                ) ?: "rewarded"

                val key = "rewardedAdUnits/$defaultId"

                // Reuses the handle cached by the interstitial branch when one is cached,
                // otherwise opens and caches it here.
                val prefs = PlacementPrefs.prefs ?: applicationContext.getSharedPreferences(
                    "APMobileSdkPlacements",
                    Context.MODE_PRIVATE
                ).also {
                    PlacementPrefs.prefs = it
                }

                val adUnitString = prefs.getString(key, "")

                if (adUnitString.isNullOrBlank()) {
                    adLoading.set(false)
                    return@run
                }

                // Same parse rules as the interstitial config: present keys overwrite defaults,
                // and a failure keeps what was set before it.
                SmartRewarded.apAdObject = RewardedAdConfig().apply {
                    try {
                        val json = JSONObject(adUnitString)

                        if (json.has("isAdsEnabled"))
                            isAdsEnabled = json.getInt("isAdsEnabled")

                        if (json.has("refreshInterval"))
                            refreshInterval = json.getInt("refreshInterval")

                        if (json.has("initialDelay"))
                            initialDelay = json.getInt("initialDelay")

                        if (json.has("failedReloadTime"))
                            failedReloadTime = json.getInt("failedReloadTime")

                        if (json.has("failedAddOnTime"))
                            failedAddOnTime = json.getInt("failedAddOnTime")

                        if (json.has("killTime"))
                            killTime = json.getInt("killTime")

                        if (json.has("maxAddOnTimeDuration"))
                            maxAddOnTimeDuration = json.getInt("maxAddOnTimeDuration")

                        if (json.has("gamCustomTargeting")) {
                            val obj = json.getJSONObject("gamCustomTargeting")
                            for (customKey in obj.keys()) {
                                gamCustomTargeting[customKey] = obj.getString(customKey)
                            }
                        }

                        if (json.has("placements")) {
                            val obj = json.getJSONObject("placements")
                            for (placementKey in obj.keys()) {
                                val placementObj = obj.getJSONObject(placementKey)

                                val adCapEntry = AdCapEntry().apply {
                                    if (placementObj.has("rawIsAdsEnabled"))
                                        rawIsAdsEnabled = placementObj.getInt("rawIsAdsEnabled")

                                    if (placementObj.has("waitAttemptNumber"))
                                        waitAttemptNumber =
                                            placementObj.getInt("waitAttemptNumber")

                                    if (placementObj.has("placeholderDelay"))
                                        placeholderDelay =
                                            placementObj.getLong("placeholderDelay")
                                }

                                // These placement keys are what isRewardedAdReady checks.
                                placements[placementKey] = adCapEntry
                            }
                        }

                        if (json.has("adUnitIds")) {
                            val array = json.getJSONArray("adUnitIds")
                            for (i in 0 until array.length()) {
                                adUnits.add(
                                    AdUnit(
                                        adUnitId = array.getJSONObject(i).getString("adUnitId"),
                                        weight = array.getJSONObject(i).getInt("weight")
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.toString()
                        // Uses the same exceptionLogCount and window as the interstitial parse, so
                        // failures in both modules draw on one warningLogLimit budget.
                        if ((exceptionLogCount < warningLogLimit || System.currentTimeMillis() > lastExceptionLogTime + logLimitDuration) && catchErrorLogsEnabled) {
                            if (System.currentTimeMillis() > lastExceptionLogTime + logLimitDuration) {
                                exceptionLogCount = 0
                                lastExceptionLogTime = System.currentTimeMillis()
                            } else {
                                exceptionLogCount++
                            }
                            ACRA.errorReporter.handleSilentException(e)
                        }
                    }
                }
            }

            val shouldServe =
                shouldServeAd(SmartRewarded.apAdObject?.isAdsEnabled ?: 0)
            if (!shouldServe) {
                adLoading.set(false)
                return@run
            }

            CoroutineScope(Dispatchers.Default).launch {
                // Launched on a background dispatcher without waiting; adLoading stays set on this
                // path.
                delayedAdInit(applicationContext)
            }
        }

        // Not behind any flag check here, so it is invoked every time startSmartAds runs.
        SmartRewardedInterstitial.start(applicationContext)
    }

    /**
     * Switches to the main dispatcher and drives StateSetterContinuation directly with a success
     * result. The suspending caller waits until that returns, and initialize's later checks of
     * initStatus.value rely on the state written here.
     */
    internal suspend fun setInitStatus(value: SdkInitState) {
        withContext(Dispatchers.Main) {
            StateSetterContinuation(value, null).invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Returns at once. The work runs in an IO coroutine, and the result reaches initListener,
     * which may be null, on the main dispatcher. No config id gives failure with error 1. A
     * successful sync gives success with no error. A failed sync gives success with error 2 when a
     * LastSync above 0 is stored, and failure with error 3 otherwise.
     */
    fun initialize(
        context: Context,
        initListener: ApInitListener?
    ) {
        // A call made while another is in progress only logs Multiple Init Calls and gets no
        // listener callback.
        if (!isInitialising.getAndSet(true)) {
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                val sharedPreferences =
                    context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
                // The id comes from settings, as written by the overload below or by an earlier
                // run.
                val appId = sharedPreferences.getString("configId", "")

                if (appId.isNullOrBlank()) {
                    val tag = TAG
                    if ((debugLogCount < debugLogLimit || System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) && debugLogsEnabled) {
                        if (System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) {
                            debugLogCount = 0
                            lastDebugLogTime = System.currentTimeMillis()
                        } else {
                            debugLogCount++
                        }
                        val errorReporter = ACRA.errorReporter
                        reportException("$tag:", errorReporter, "Ap App ID is empty.", null)
                    }
                    // The gate is released before the status and callback, so a later call with a
                    // saved id can proceed. The status stays MISSING_CONFIG_ID_ERROR until then.
                    isInitialising.set(false)
                    setInitStatus(SdkInitState.MISSING_CONFIG_ID_ERROR)

                    val initError =
                        ApInitError(
                            1,
                            "Ap App ID is empty. Please provide a valid config ID."
                        )
                    CoroutineScope(Dispatchers.Main).launch {
                        initCallbackCoroutine(false, initListener, initError)
                    }
                    return@launch
                } else if (initStatus.value == SdkInitState.MISSING_CONFIG_ID_ERROR) {
                    val tag = TAG
                    if ((debugLogCount < debugLogLimit || System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) && debugLogsEnabled) {
                        if (System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) {
                            debugLogCount = 0
                            lastDebugLogTime = System.currentTimeMillis()
                        } else {
                            debugLogCount++
                        }
                        val errorReporter = ACRA.errorReporter
                        reportException("$tag:", errorReporter, "Resetting init status.", null)
                    }
                    setInitStatus(SdkInitState.NOT_INITIALISED)
                }

                // Only NOT_INITIALISED and OTHER_ERROR start a sync, so a failed init can be
                // retried while an initialised SDK is not synced again here. The config sync
                // finishes before startSmartAds, and the success callback is launched before the
                // periodic refresh is scheduled.
                if (initStatus.value == SdkInitState.NOT_INITIALISED || initStatus.value == SdkInitState.OTHER_ERROR) {
                    setInitStatus(SdkInitState.INITIALISING)

                    try {
                        withContext(Dispatchers.IO) {
                            ConfigSyncTask(context).sync()
                        }
                        // Runs on this IO coroutine's thread; only startAdsCoroutine inside it
                        // moves to main.
                        startSmartAds(context)
                        setInitStatus(SdkInitState.INITIALISED)

                        CoroutineScope(Dispatchers.Main).launch {
                            initCallbackCoroutine(true, initListener, null)
                        }

                        withContext(Dispatchers.IO) {
                            RemoteConfigRefresher(context).schedule()
                        }
                        isInitialising.set(false)
                    } catch (e: Exception) {
                        // Any exception thrown in the try lands here, and the gate is released
                        // first so that a retry is possible.
                        isInitialising.set(false)
                        val tag = TAG
                        reportCustomData("$tag:", ACRA.errorReporter, "SDK Not Initialised: $e")
                        // Error reports use the third counter pair, capped by errorLogLimit and
                        // switched by impCatchErrorLogsEnabled.
                        if ((errorLogCount < errorLogLimit || System.currentTimeMillis() > lastErrorLogTime + logLimitDuration) && impCatchErrorLogsEnabled) {
                            if (System.currentTimeMillis() > lastErrorLogTime + logLimitDuration) {
                                errorLogCount = 0
                                lastErrorLogTime = System.currentTimeMillis()
                            } else {
                                errorLogCount++
                            }
                            ACRA.errorReporter.handleSilentException(null)
                        }
                        // A stored LastSync above 0 is taken as an earlier successful sync, so the
                        // SDK is marked INITIALISED on the old config. With the default 0 the
                        // state becomes OTHER_ERROR, which the next initialize retries.
                        val lastSync = sharedPreferences.getLong("LastSync", 0L)

                        if (lastSync > 0) {
                            setInitStatus(SdkInitState.INITIALISED)

                            val initError = ApInitError(
                                2,
                                "Error in downloading latest config. Using old App Config."
                            )
                            CoroutineScope(Dispatchers.Main).launch {
                                initCallbackCoroutine(true, initListener, initError)
                            }
                        } else {
                            setInitStatus(SdkInitState.OTHER_ERROR)

                            val initError = ApInitError(
                                3,
                                "Error in initializing SDK."
                            )
                            CoroutineScope(Dispatchers.Main).launch {
                                initCallbackCoroutine(false, initListener, initError)
                            }
                        }
                    }
                } else {
                    // Reached for any state other than NOT_INITIALISED and OTHER_ERROR, such as
                    // INITIALISING. The gate is released, and only INITIALISED gets a success
                    // callback; other states give the listener no call.
                    isInitialising.set(false)
                    if (initStatus.value == SdkInitState.INITIALISED) {
                        CoroutineScope(Dispatchers.Main).launch {
                            initCallbackCoroutine(true, initListener, null)
                        }
                    }
                }
            }
        } else {
            // A rejected overlapping call only logs, drawing on the shared debug budget.
            val tag = TAG
            if ((debugLogCount < debugLogLimit || System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) && debugLogsEnabled) {
                if (System.currentTimeMillis() > lastDebugLogTime + logLimitDuration) {
                    debugLogCount = 0
                    lastDebugLogTime = System.currentTimeMillis()
                } else {
                    debugLogCount++
                }
                val errorReporter = ACRA.errorReporter
                reportException("$tag:", errorReporter, "Multiple Init Calls", null)
            }
        }
    }

    /**
     * Keeps the app's config id, then initialises with it.
     */
    fun initialize(context: Context, id: String, initListener: ApInitListener?) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // getString in the other overload already sees the new id.
        context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).edit().putString("configId", id).apply()
        initialize(context, initListener)
    }

    fun isRewardedAdReady(apAdPlacementId: String): Boolean {
        // True only when a rewarded ad is held, the module is configured, and the id is one of the
        // placement keys parsed from the rewarded config.
        return SmartRewarded.rewardedAd != null && SmartRewarded.isConfigured && SmartRewarded.apAdObject.placements.containsKey(apAdPlacementId)
    }

    fun syncConfig(context: Context) {
        // The try wraps only creating the scope and launching; RefreshConfigAction itself runs
        // later on an IO thread.
        try {
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                RefreshConfigAction(context)()
            }
        } catch (e: Exception) {
            val tag = TAG
            val sharedPreferences =
                context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
            // The report includes the stored configId, or an empty id when none is saved.
            reportCustomData(
                "$tag:",
                ACRA.errorReporter,
                "Unable to Sync Config. Config ID: ${
                    sharedPreferences.getString(
                        "configId",
                        ""
                    )
                }"
            )
            if ((errorLogCount < errorLogLimit || System.currentTimeMillis() > lastErrorLogTime + logLimitDuration) && impCatchErrorLogsEnabled) {
                if (System.currentTimeMillis() > lastErrorLogTime + logLimitDuration) {
                    errorLogCount = 0
                    lastErrorLogTime = System.currentTimeMillis()
                } else {
                    errorLogCount++
                }
                ACRA.errorReporter.handleSilentException(e)
            }
        }
    }

    fun shouldServeAd(rawIsAdsEnabled: Int): Boolean {
        // Values of 100 or more always serve, 0 or less never serve
        if (rawIsAdsEnabled < 100) {
            // The roll is drawn from 0 to 100 inclusive, 101 values, and the ad serves only when
            // the roll is below the value. For 30, rolls 0 to 29 serve, 30 of 101 or about 29.7
            // percent; for 99, 99 of 101 serve.
            val serveAdRollup = (0..100).random()
            if (rawIsAdsEnabled <= 0 || serveAdRollup >= rawIsAdsEnabled) {
                return false
            }
        }
        return true
    }

    /**
     * adUnits must not be empty, since the fallback reads element 0. Weights are scaled by 10, a
     * value is drawn from 0 to the total inclusive, and the first unit whose running sum exceeds
     * the draw is returned. Example: weights 1 and 3 give a total of 40; a draw of 7 returns the
     * first unit (10 > 7), and a draw of 25 returns the second (40 > 25).
     */
    fun pickWeightedAdUnit(adUnits: ArrayList<AdUnit>): String {
        var totalWeight = 0

        adUnits.forEach { adUnit ->
            if (adUnit.weight > 0)
                totalWeight += adUnit.weight * 10
        }

        var randomValue = (0..totalWeight).random()
        var weightPrefix = 0

        adUnits.forEach { adUnit ->
            weightPrefix += adUnit.weight * 10
            if (weightPrefix > randomValue)
                return adUnit.adUnitId
        }

        // Reached when no running sum exceeds the draw, as with a draw equal to the total (40 in
        // the example above).
        return adUnits[0].adUnitId
    }
}
