/*
 * Holds the process-wide interstitial state that the ad coroutines and InterstitialAdCallback read
 * and write, and builds the ad request. initAds needs apAdObject assigned first. It logs a
 * throttled debug report, reads the ApAppKit switches from the APMobileSDKSettings preferences,
 * builds the request from network extras and custom targeting, and hands it to adLoadCoroutine on
 * the Main dispatcher.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.objects.AdConfig
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA

object SmartInterstitial {

    var interstitialAd: AdManagerInterstitialAd? = null
    var lastShownTime: Long = 0
    var loadAttempts = 0
    var impressionCount = 0
    /**
     * Reassigned with a fresh builder on every initAds call, so targeting from earlier calls does
     * not accumulate.
     */
    lateinit var builder: AdManagerAdRequest.Builder
    lateinit var apAdObject: AdConfig
    /**
     * Reading apAdObject before assignment throws UninitializedPropertyAccessException, so callers
     * can check this first.
     */
    val isConfigured get() = this::apAdObject.isInitialized
    var appKitEnabled: Boolean = false
    var appKitClickEnabled: Boolean = false

    /**
     * Prefix for this package's debug reports and log history entries.
     */
    val tag = "g"

    /**
     * AtomicBoolean lets these flags be set and read from coroutines on both the Main and Default
     * dispatchers.
     */
    val isLoading = AtomicBoolean(false)
    val isShowing = AtomicBoolean(false)
    val isKillerRunning = AtomicBoolean(false)

    fun initAds(appContext: Context) {
        val tag = tag
        if (ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
            if (ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                } else {
                    ApLogReporter.debugLogCount++
                }
                ExceptionReporter.reportException(
                    StringAppender.appendChar(tag, ':'),
                    ACRA.errorReporter,
                    "Ad Init Started",
                    null
                )
            }
        }
        val apMobileSDKSettings =
            appContext.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        // The stored values, defaulting to 0 for isApAppKitEnabled and 100 for
        // isApAppKitClickEnabled, go through Utils.shouldServeAd to produce the flags.
        appKitEnabled = Utils.shouldServeAd(
            apMobileSDKSettings.getInt("isApAppKitEnabled", 0)
        )
        val apMobileSDKSettings1 =
            appContext.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        appKitClickEnabled = Utils.shouldServeAd(
            apMobileSDKSettings1.getInt("isApAppKitClickEnabled", 100)
        )
        builder = AdManagerAdRequest.Builder()
        val bundle = AdExtras.extraNetworkBundle
        // The extras bundle is attached for the AdMob adapter only when AdExtras provides one.
        if (bundle != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
        if (apAdObject.gamCustomTargeting.isNotEmpty()) {
            for (entry in apAdObject.gamCustomTargeting) {
                builder.addCustomTargeting(entry.key, entry.value)
            }
        }
        val adRequest: AdManagerAdRequest = builder.build()
        // launch returns at once; the load itself runs in adLoadCoroutine.
        CoroutineScope(Dispatchers.Main).launch {
            adLoadCoroutine(appContext, adRequest)
        }
    }
}
