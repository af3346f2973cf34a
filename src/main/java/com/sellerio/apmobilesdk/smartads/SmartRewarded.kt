/*
 * Holds the shared state for the rewarded placement and builds its ad request. initAds reads the
 * app-kit and click switches from shared preferences. It assembles an Ad Manager request with
 * optional AdMob network extras and the configured custom targeting, then starts RewardedAdLoader
 * on the main dispatcher. apAdObject must be assigned before initAds runs.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.objects.RewardedAdConfig
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA
import java.util.concurrent.atomic.AtomicBoolean

object SmartRewarded {
    lateinit var apAdObject: RewardedAdConfig
    /**
     * True once apAdObject has been assigned; reading apAdObject before then throws
     * UninitializedPropertyAccessException.
     */
    val isConfigured get() = this::apAdObject.isInitialized
    var rewardedAd: RewardedAd? = null
    var errorCount: Int = 0
    val adLoading = AtomicBoolean(false)
    val initStarted = AtomicBoolean(false)
    val killerStarted = AtomicBoolean(false)
    var retryCount: Int = 0
    /**
     * The simple class name, also used as the report tag by adKiller.
     */
    val TAG: String = SmartRewarded::class.java.simpleName
    var appKitEnabled = false
    var clickEnabled = false

    fun initAds(context: Context)
    {
        // Debug reports are rate limited: the counter restarts once the limit window has passed
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > (ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration)) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            }
            else
                ApLogReporter.debugLogCount++

            ExceptionReporter.reportException(StringAppender.appendChar(TAG, ':'), ACRA.errorReporter, "Ad Init Started", null)
        }

        val adRequestBuilder = AdManagerAdRequest.Builder()

        val sharedPrefs = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        // Missing keys fall back to 0 for the app-kit switch and 100 for the click switch before
        // Utils.shouldServeAd decides each flag. Both flags are recomputed on every initAds call.
        val isApp = sharedPrefs.getInt("isApAppKitEnabled", 0)
        appKitEnabled = Utils.shouldServeAd(isApp)
        val sharedPrefsClick = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        clickEnabled = Utils.shouldServeAd(sharedPrefsClick.getInt("isApAppKitClickEnabled", 100))
        val extras = AdExtras.extraNetworkBundle
        // The AdMob extras bundle is attached only when AdExtras.extraNetworkBundle is non-null; otherwise the
        // request has no network extras.
        if (extras != null) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        // This is the first read of apAdObject in initAds, so an unassigned config fails here,
        // after both preference flags have already been updated.
        if (apAdObject.gamCustomTargeting.isNotEmpty()) {
            for ((key, value) in apAdObject.gamCustomTargeting) {
                adRequestBuilder.addCustomTargeting(key, value)
            }
        }

        val adRequest = adRequestBuilder.build()

        // A new scope is made on each call, and initAds returns without waiting for the load.
        CoroutineScope(Dispatchers.Main).launch {
            RewardedAdLoader(context, adRequest).load()
        }
    }

}
