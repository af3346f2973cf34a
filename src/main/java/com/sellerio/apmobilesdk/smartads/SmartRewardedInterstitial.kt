/*
 * Holds the shared state of the rewarded-interstitial flow in one process-wide object. `start`
 * lets a single caller through by using the `started` flag. On first use it builds `apAdObject`
 * from a JSON config in `PlacementPrefs`, checks `isAdsEnabled`, and then waits `initialDelay`
 * before calling `requestAd`. `requestAd` re-reads two AppKit flags from shared preferences and
 * builds an `AdManagerAdRequest` with network extras and custom targeting. It then hands that
 * request to `RewardedInterstitialLoader.load` on the main dispatcher. `started` is cleared when
 * no config is stored or ads are disabled, so a later `start` can try again.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import android.content.SharedPreferences
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.PlacementPrefs
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.objects.AdCapEntry
import com.sellerio.apmobilesdk.objects.AdConfig2
import com.sellerio.apmobilesdk.objects.AdUnit
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.acra.ACRA
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

internal object SmartRewardedInterstitial {

    const val TAG = "s"
    /**
     * Assigned only inside `start`, and only when not yet initialized. Later `start` calls reuse
     * the same config even if the stored JSON changes.
     */
    lateinit var apAdObject: AdConfig2
    /**
     * `getAndSet(true)` in `start` lets exactly one caller proceed. Concurrent or repeated calls
     * return immediately until it is set back to false.
     */
    val started = AtomicBoolean(false)
    var rewardedAd: RewardedInterstitialAd? = null
    val killerRunning = AtomicBoolean(false)
    val isLoading = AtomicBoolean(false)
    var eventCount = 0
    var errorCount = 0
    var apAppKitEnabled = false
    var apAppKitClickEnabled = false


    /**
     * Reads `apAdObject` without checking it, so it must be called only after `start` has assigned
     * the config. The actual load happens asynchronously, so this returns before any ad arrives.
     */
    internal fun requestAd(context: Context) {
        val adRequestBuilder = AdManagerAdRequest.Builder()
        // This uses the same throttle as elsewhere: either the count is under `debugLogLimit` or
        // the `logLimitDuration` window has expired, and debug logs must be enabled. An expired
        // window resets the count; otherwise the count is incremented.
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else
                ApLogReporter.debugLogCount++
            val acraReporterInstance = ACRA.errorReporter
            ExceptionReporter.reportException(
                "$TAG:", acraReporterInstance, "Ad init Started", null
            )
        }

        var sharedPreferences: SharedPreferences =
            context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        // A missing key yields 0 here and 100 for the click flag below. Both raw values go through
        // `Utils.shouldServeAd` on every request, so the two flags can change between requests.
        val apAppKitEnabledRaw = sharedPreferences.getInt("isApAppKitEnabled", 0)
        apAppKitEnabled = Utils.shouldServeAd(apAppKitEnabledRaw)

        sharedPreferences =
            context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        val apAppKitClickEnabledRaw = sharedPreferences.getInt("isApAppKitClickEnabled", 100)
        apAppKitClickEnabled = Utils.shouldServeAd(apAppKitClickEnabledRaw)

        // The bundle is attached for `AdMobAdapter` only when `AdExtras` currently holds one.
        val networkExtras = AdExtras.extraNetworkBundle
        if (networkExtras != null) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
        }
        // Each pair from the config's `gamCustomTargeting` map becomes one custom-targeting entry
        // on the request.
        if (apAdObject.gamCustomTargeting.isNotEmpty()) {
            for ((key, value) in apAdObject.gamCustomTargeting) {
                adRequestBuilder.addCustomTargeting(key, value)
            }
        }
        val adRequest = adRequestBuilder.build()
        // The load is launched on the main dispatcher because the Mobile Ads SDK expects loads to
        // start from the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            RewardedInterstitialLoader.load(context, adRequest)
        }
    }

    /**
     * Safe to call repeatedly. Only the first call, while `started` is false, does any work.
     */
    fun start(context: Context) {
        if (!started.getAndSet(true)) {
            if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                } else
                    ApLogReporter.debugLogCount++
                val acraReporterInstance = ACRA.errorReporter
                ExceptionReporter.reportException(
                    "$TAG:", acraReporterInstance, "Started", null
                )
            }
            // Parses the config once per process. After a successful assignment, the later steps
            // reuse the existing object.
            if (!this::apAdObject.isInitialized) {
                val sharedPreferences =
                    context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
                // Falls back to `rewardedInterstitial` when the key is absent or null. For
                // example, placement `main` gives the prefs key
                // `rewardedInterstitialAdUnits/main`.
                var placementId = sharedPreferences.getString("defaultRewardedInterstitialId", "rewardedInterstitial")
                if (placementId ==  null) {
                    placementId = "rewardedInterstitial"
                }
                val rewardedInterstitialKey = "rewardedInterstitialAdUnits/$placementId"

                val sharedPlacementPrefs =
                    PlacementPrefs.getInstance(
                        context
                    )
                val adObjectString = sharedPlacementPrefs.getString(rewardedInterstitialKey, "")
                // With no stored config, `started` is cleared and `apAdObject` stays
                // uninitialized, so a later `start` can retry.
                if (adObjectString.isNullOrBlank()) {
                    started.set(false)
                    return
                }
                // Any field missing from the JSON keeps the default value of `AdConfig2`.
                val adObject = AdConfig2()
                try {
                    val jsonObject = JSONObject(adObjectString)
                    if (jsonObject.has("isAdsEnabled"))
                        adObject.isAdsEnabled = jsonObject.getInt("isAdsEnabled")
                    if (jsonObject.has("refreshInterval"))
                        adObject.refreshInterval = jsonObject.getInt("refreshInterval")
                    if (jsonObject.has("initialDelay"))
                        adObject.initialDelay = jsonObject.getInt("initialDelay")
                    if (jsonObject.has("failedReloadTime"))
                        adObject.failedReloadTime = jsonObject.getInt("failedReloadTime")
                    if (jsonObject.has("failedAddOnTime"))
                        adObject.failedAddOnTime = jsonObject.getInt("failedAddOnTime")
                    if (jsonObject.has("killTime"))
                        adObject.killTime = jsonObject.getInt("killTime")
                    if (jsonObject.has("maxAddOnTimeDuration"))
                        adObject.maxAddOnTimeDuration = jsonObject.getInt("maxAddOnTimeDuration")

                    if (jsonObject.has("gamCustomTargeting")) {
                        val customTargetingJsonObject = jsonObject.getJSONObject("gamCustomTargeting")
                        val iterator = customTargetingJsonObject.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val value = customTargetingJsonObject.getString(key)
                            adObject.gamCustomTargeting[key] = value
                        }
                    }

                    // Each placement key maps to an `AdCapEntry`. Only the three known fields are
                    // read; the rest keep their defaults.
                    if (jsonObject.has("placements")) {
                        val placementsJsonObject = jsonObject.getJSONObject("placements")
                        val iterator = placementsJsonObject.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val adUnitObject = placementsJsonObject.getJSONObject(key)
                            val adUnit = AdCapEntry()

                            if (adUnitObject.has("rawIsAdsEnabled")) {
                                adUnit.rawIsAdsEnabled = adUnitObject.getInt("rawIsAdsEnabled")
                            }

                            if (adUnitObject.has("waitAttemptNumber")) {
                                adUnit.waitAttemptNumber = adUnitObject.getInt("waitAttemptNumber")
                            }

                            if (adUnitObject.has("placeholderDelay")) {
                                adUnit.placeholderDelay = adUnitObject.getLong("placeholderDelay")
                            }

                            adObject.placements[key] = adUnit
                        }
                    }
                    // `adUnitIds` is read without a `has` check. If it is missing, a
                    // `JSONException` jumps to the catch block, and only the fields parsed up to
                    // that point are kept.
                    val jsonArray = jsonObject.getJSONArray("adUnitIds")
                    for (i in 0 until jsonArray.length()) {
                        // Each array element must have both `adUnitId` and `weight`. If one
                        // element lacks either, parsing stops there, and earlier units stay in the
                        // list.
                        adObject.adUnits.add(AdUnit(jsonArray.getJSONObject(i).getString("adUnitId"), jsonArray.getJSONObject(i).getInt("weight")))
                    }
                } catch (e: Exception) {
                    e.toString()
                    // Parse errors follow the warning throttle: either the count is under
                    // `warningLogLimit` or the window has expired, and catch-error logs must be
                    // enabled. A throttled error is dropped silently.
                    if ((ApReportSender.warningLogLimit > ApLogReporter.exceptionLogCount || System.currentTimeMillis() > ApLogReporter.lastExceptionLogTime + ApReportSender.logLimitDuration) && ApReportSender.catchErrorLogsEnabled) {
                        if (System.currentTimeMillis() > ApLogReporter.lastExceptionLogTime + ApReportSender.logLimitDuration) {
                            ApLogReporter.exceptionLogCount = 0
                            ApLogReporter.lastExceptionLogTime = System.currentTimeMillis()
                        } else
                            ApLogReporter.exceptionLogCount++

                        ACRA.errorReporter.handleSilentException(e)
                    }
                }

                // Runs whether or not parsing failed, so a partly filled config becomes the shared
                // one.
                this.apAdObject = adObject
            }
            // When ads are not to be served, `started` is reset so that a later `start` re-checks
            // the same config.
            if (!Utils.shouldServeAd(apAdObject.isAdsEnabled)) {
                started.set(false)
                return
            } else {
                // The delay runs off the main thread. For example, with `initialDelay` set to
                // 3000, `requestAd` runs about 3 seconds later and then switches to the main
                // dispatcher for the load.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(apAdObject.initialDelay.toLong())
                    requestAd(context)
                }
            }
        }
    }
}
