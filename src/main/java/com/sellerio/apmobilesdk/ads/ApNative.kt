/*
 * Loads one native ad for a placement and reports its lifecycle to an ApNativeListener. loadAd
 * attaches a main-thread forever-observer to Utils.initStatus. Once the SDK reports INITIALISED,
 * initializeAd parses the placement's JSON from shared preferences, picks a weighted ad unit and
 * starts a Google AdLoader whose callbacks forward to the listener. Failures reach the listener as
 * numeric codes 4, 5, 6, 7, 8 or 3000. The private log helpers share rate-limit counters in
 * ApLogReporter, with limits and switches read from ApReportSender.
 */
package com.sellerio.apmobilesdk.ads

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.CustomDataReporter
import com.sellerio.apmobilesdk.PlacementPrefs
import com.sellerio.apmobilesdk.SdkInitState
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.interfaces.ApNativeListener
import com.sellerio.apmobilesdk.objects.AdObject2
import com.sellerio.apmobilesdk.objects.AdUnit
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @param apPlacementId : String
 * **/
class ApNative constructor(private val apPlacementId: String) {
    private val TAG: String = this::class.java.simpleName
    /**
     * Set by the first loadAd call so that the observe-and-load sequence runs once per instance.
     */
    private val loadStarted = AtomicBoolean(false)
    /**
     * Despite its name, this guards initializeAd so it runs at most once, even if INITIALISED is
     * delivered again before the observer is gone.
     */
    private val observerAttached = AtomicBoolean(false)
    private lateinit var apAdObject: AdObject2
    private lateinit var aPListener: ApNativeListener
    private lateinit var adUnitId: String
    /**
     * Assigned inside the coroutine launched by loadAd; removeObserver reads it, so it must be set
     * before any status is handled.
     */
    private lateinit var observer: Observer<SdkInitState>
    /**
     * Both kit flags are decided in initializeAd from stored settings, then read later by the
     * impression and click callbacks.
     */
    private var adKitEnabled: Boolean = false
    private var adKitClickEnabled: Boolean = false

    /**
     *  @param context : Context
     *  @param apNativeListener: ApNativeListener
     */
    fun loadAd(context: Context, apNativeListener: ApNativeListener) {
        // getAndSet returns the previous value, so only the first call gets past here. A later
        // call just swaps in its listener, and every callback from the first load then goes to
        // that newest listener.
        if (loadStarted.getAndSet(true)) {
            logMessage("Ad already started")
            apNativeListener.let { l -> this.aPListener = l }
            return
        }
        this.aPListener = apNativeListener

        // LiveData.observeForever must be called on the main thread, so the observer is built and
        // attached there.
        CoroutineScope(Dispatchers.Main).launch {
            observer = Observer { status ->
                when (status) {
                    SdkInitState.NOT_INITIALISED -> {
                        logDebug("Starting SDK Init")
                        // Starts SDK initialisation with the application context. The observer
                        // stays attached to receive the resulting status change.
                        Utils.initialize(context.applicationContext, null)
                    }
                    SdkInitState.INITIALISED -> {
                        logDebug("Observer Removed")
                        // The observer is removed before loading so that later status changes
                        // cannot start a second load.
                        removeObserver()
                        if (!observerAttached.getAndSet(true)) {
                            initializeAd(context)
                        }
                    }
                    SdkInitState.MISSING_CONFIG_ID_ERROR -> {
                        removeObserver()
                        logError("SDK Not Init")
                        this@ApNative.aPListener.onError(
                            4,
                            "SelleRio SDK is not initialised. Please initialize SDK before loading ads."
                        )
                    }
                    SdkInitState.OTHER_ERROR -> {
                        logError("SDK Failed to Init")
                        removeObserver()
                        this@ApNative.aPListener.onError(5, "Error in Initializing SDK.")
                    }
                    else -> {
                    }
                }
            }
            // LiveData delivers its current value to a newly added observer, so an SDK that is
            // already initialised goes straight to initializeAd.
            Utils.initStatus.observeForever(observer)
            logDebug("Observer Attached")
        }
    }

    /**
     * Removes the init status observer.
     */
    private fun removeObserver() {
        Utils.initStatus.removeObserver(observer)
    }

    /**
     * Hands the message to CustomDataReporter under TAG with ':' appended. Unlike the other
     * helpers, it has no rate limit.
     */
    private fun logMessage(message: String) {
        CustomDataReporter.reportCustomData(
            StringAppender.appendChar(TAG, ':'),
            ACRA.errorReporter,
            message
        )
    }

    /**
     * Reports only while errorLogCount is under errorLogLimit or the window has elapsed, and only
     * if impCatchErrorLogsEnabled is set. With a limit of 3, calls that see counts 0, 1 and 2
     * report and raise the count to 3; the next call is dropped until the window passes and the
     * count resets to 0.
     */
    private fun logError(message: String) {
        logMessage(message)
        // Silent reports are rate limited; the counter restarts once the reporting window has passed
        if ((ApReportSender.errorLogLimit > ApLogReporter.errorLogCount || System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) && ApReportSender.impCatchErrorLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastErrorLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.errorLogCount = 0
                ApLogReporter.lastErrorLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.errorLogCount++
            }
            // Sends a silent ACRA report with no throwable attached.
            ACRA.errorReporter.handleSilentException(null)
        }
    }

    /**
     * Uses the same windowed rate limit as logError, but with the debug counter and limit and
     * gated by debugLogsEnabled. Permitted messages go to ExceptionReporter.
     */
    private fun logDebug(message: String) {
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            ExceptionReporter.reportException(
                StringAppender.appendChar(TAG, ':'),
                ACRA.errorReporter,
                message,
                null
            )
        }
    }

    /**
     * Uses the same windowed rate limit with the exception counter and warningLogLimit, gated by
     * catchErrorLogsEnabled. The caught exception goes to ACRA as a silent report.
     */
    private fun logException(e: Exception) {
        if ((ApReportSender.warningLogLimit > ApLogReporter.exceptionLogCount || System.currentTimeMillis() > ApLogReporter.lastExceptionLogTime + ApReportSender.logLimitDuration) && ApReportSender.catchErrorLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastExceptionLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.exceptionLogCount = 0
                ApLogReporter.lastExceptionLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.exceptionLogCount++
            }
            ACRA.errorReporter.handleSilentException(e)
        }
    }

    /**
     * Writes to a ring of historySize + 1 ACRA custom-data keys. With a limit of 3 and the index
     * at 0, successive calls write logHistory1, logHistory2, logHistory3, then logHistory0,
     * overwriting the oldest entry. A limit of 0 or less disables history.
     */
    private fun logHistory(message: String) {
        val historySize = ApReportSender.logHistoryLimit
        if (historySize > 0) {
            // Cycles through the "logHistory" slots, wrapping back to 0
            if (ApLogReporter.logHistoryIndex < historySize) {
                ApLogReporter.logHistoryIndex++
            } else {
                ApLogReporter.logHistoryIndex = 0
            }
            ACRA.errorReporter.putCustomData(
                "logHistory" + ApLogReporter.logHistoryIndex,
                "$TAG :: $message"
            )
        }
    }

    /**
     *  @param ctx : Context
     */
    fun initializeAd(ctx: Context) {
        logDebug("Init Native Ad")
        // A missing setting defaults to 0 for the kit flag and 100 for the click flag.
        // Utils.shouldServeAd turns each stored int into the boolean.
        adKitEnabled = (
            Utils.shouldServeAd(
                ctx
                    .getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
                    .getInt("isApAppKitEnabled", 0)
            )
            )

        adKitClickEnabled = (
            Utils.shouldServeAd(
                ctx
                    .getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
                    .getInt("isApAppKitClickEnabled", 100)
            )
            )
        // Placement configs are stored as JSON strings under "nativeAdUnits/" followed by the
        // placement id.
        val key = "nativeAdUnits/$apPlacementId"
        // The shared placement preferences are created lazily on the first load that finds them
        // unset.
        if (PlacementPrefs.prefs == null) {
            PlacementPrefs.prefs = ctx.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE)
        }
        // A missing key yields an empty string, which ends in error 6 below.
        val placementValue = PlacementPrefs.prefs?.getString(key, "").orEmpty()
        if (placementValue.isNotBlank()) {
            val adUnits = ArrayList<AdUnit>()
            val customTargetingHash = HashMap<String, String>()
            var isAdsEnabled = 0
            // Any parse failure is logged and stops parsing. Values read before the failure are
            // kept, so isAdsEnabled may stay 0 and the ad unit list may be partial.
            try {
                val adObject = JSONObject(placementValue)
                if (adObject.has("isAdsEnabled")) {
                    isAdsEnabled = adObject.getInt("isAdsEnabled")
                }
                if (adObject.has("gamCustomTargeting")) {
                    val customTargetingKeys = adObject.getJSONObject("gamCustomTargeting")
                    val customTargetingKeysIterator = customTargetingKeys.keys()
                    while (customTargetingKeysIterator.hasNext()) {
                        val k = customTargetingKeysIterator.next()
                        val v = customTargetingKeys.getString(k)
                        customTargetingHash[k] = v
                    }
                }

                // Each entry needs both "adUnitId" and "weight". A missing field throws, and only
                // the earlier entries are kept.
                if (adObject.has("adUnitIds")) {
                    val adUnitIds = adObject.getJSONArray("adUnitIds")
                    for (i in 0 until adUnitIds.length()) {
                        adUnits.add(
                            AdUnit(
                                adUnitIds.getJSONObject(i).getString("adUnitId"),
                                adUnitIds.getJSONObject(i).getInt("weight")
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                logException(e)
            }
            apAdObject = AdObject2(
                adUnits = adUnits,
                customTargeting = customTargetingHash,
                adsEnabled = isAdsEnabled
            )

            // The placement's isAdsEnabled value decides whether a request is made at all.
            // Otherwise the listener gets error 7.
            if (Utils.shouldServeAd(apAdObject.adsEnabled)) {
                adUnitId = Utils.pickWeightedAdUnit(adUnits = apAdObject.adUnits)
                logHistory("AdUnitId: $adUnitId")
                // Each loaded NativeAd is passed straight to the listener's onNativeAd.
                val adLoader = AdLoader.Builder(ctx, adUnitId)
                    .forNativeAd { aPListener.onNativeAd(it) }
                    .withAdListener(object : AdListener() {
                        override fun onAdClicked() {
                            logDebug("Ad Clicked")
                            if (adKitClickEnabled) {
                                // The click ping and the canShowAd check below use the same
                                // "AdCPN-" key for this placement.
                                ApAppKit.pingAdClick(ctx, "AdCPN-$apPlacementId")
                            }
                            aPListener.onAdClicked()
                        }
                        override fun onAdClosed() {
                            logDebug("Ad Closed")
                            aPListener.onAdClosed()
                        }
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            logHistory("GAM Error: ${loadAdError.code} : ${loadAdError.message} : ${loadAdError.responseInfo}")
                            // Load failures reach the listener as code 8. Config is synced after
                            // both failure and success.
                            aPListener.onError(8, "GAM Error ${loadAdError.code} : ${loadAdError.message}")
                            Utils.syncConfig(ctx)
                        }
                        override fun onAdImpression() {
                            logDebug("Ad Impression")
                            if (adKitEnabled) {
                                // The impression ping names the ad unit chosen for this load.
                                ApAppKit.ping(ctx, adUnitId, null)
                            }
                            aPListener.onAdImpression()
                        }
                        override fun onAdLoaded() {
                            logDebug("Ad Loaded")
                            aPListener.onAdLoaded()
                            Utils.syncConfig(ctx)
                        }
                        override fun onAdOpened() {
                            logDebug("Ad Opened")
                            aPListener.onAdOpened()
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()
                val adRequestBuilder = AdManagerAdRequest.Builder()
                // The network extras bundle is attached for the AdMob adapter only when AdExtras
                // holds one.
                val bundle: Bundle? = AdExtras.extraNetworkBundle
                if (bundle != null) {
                    adRequestBuilder.addNetworkExtrasBundle(
                        AdMobAdapter::class.java,
                        bundle
                    )
                }
                // Targeting pairs come from the placement's "gamCustomTargeting" object.
                if (apAdObject.customTargeting.isNotEmpty()) {
                    for (targeting in apAdObject.customTargeting) {
                        adRequestBuilder.addCustomTargeting(targeting.key, targeting.value)
                    }
                }
                // The loader is already built at this point, but no request is sent when ApAppKit
                // refuses the placement. In that case the listener receives code 3000 instead.
                if (ApAppKit.canShowAd("AdCPN-${apPlacementId}")) {
                    adLoader.loadAd(adRequestBuilder.build())
                } else {
                    this.aPListener.onError(3000, "Internal Error: Ad Not Loaded")
                }
            } else {
                this.aPListener.onError(7, "Ads Restricted. Ad not shown.")
            }
        } else {
            this.aPListener.onError(6, "The apAdUnitId is unknown.")
        }
    }
}
