/*
 * Relays full-screen events of the Google interstitial to the app's ApInterstitialListener while
 * keeping SmartInterstitial's shared state in step. Each handler except the show-failure one first
 * writes a rate-limited debug report through ApLogReporter's counters, and the click and
 * impression handlers also ping ApAppKit when the matching SmartInterstitial flag is on. Dismissal
 * and show failure both end the cycle: they notify the listener, call onComplete, launch
 * adResetCoroutine on the Default dispatcher and clear SmartInterstitial.isShowing.
 */
package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.interfaces.ApInterstitialListener
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA

/**
 * One instance serves one shown ad; activity supplies the context for ApAppKit pings and the
 * application context for resets, and placementId names the click event.
 */
class InterstitialAdCallback(
    val activity: Activity,
    val placementId: String,
    val listener: ApInterstitialListener
) :
    FullScreenContentCallback() {

    override fun onAdClicked() {
        super.onAdClicked()
        val tag = SmartInterstitial.tag
        val logTag = ApReportSender.logTag
        // A debug report is sent while the count is under debugLogLimit or after logLimitDuration
        // has elapsed; an elapsed window sets the count back to 0 instead of incrementing it.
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
                    "Ad Clicked",
                    null
                )
            }
        }
        // The click event name is the placement prefixed with AdCPI-, so placement home becomes
        // AdCPI-home.
        if (SmartInterstitial.appKitClickEnabled) ApAppKit.pingAdClick(activity, "AdCPI-$placementId")
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        val tag = SmartInterstitial.tag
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
                    "Ad Dismissed Full Screen",
                    null
                )
            }
        }
        listener.onAdDismissedFullScreenContent()
        // The listener hears the dismissal before onComplete, so completion follows the
        // event-specific callback.
        listener.onComplete()
        // The reset coroutine gets the application context rather than the Activity, which may be
        // finished by the time the coroutine runs.
        val appContext = activity.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            adResetCoroutine(false, appContext)
        }
        // launch returns at once, so the showing flag clears without waiting for the reset to
        // finish.
        SmartInterstitial.isShowing.set(false)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        val tag = SmartInterstitial.tag
        val errorMessage = "Ad Failed: Code - ${adError.code} : Message - ${adError.message} : Cause - ${adError.cause} : Domain - ${adError.domain}"
        // Failures go into rotating ACRA custom data keys: the index counts up to logHistoryLimit
        // and then wraps to 0, so with a limit of 3, starting from index 0, successive failures
        // write logHistory1, 2, 3, 0, 1 and overwrite the oldest entry; a limit of 0 turns this
        // off.
        if (ApReportSender.logHistoryLimit > 0) {
            if (ApLogReporter.logHistoryIndex < ApReportSender.logHistoryLimit) ApLogReporter.logHistoryIndex++
            else ApLogReporter.logHistoryIndex = 0
            ACRA.errorReporter.putCustomData("logHistory" + ApLogReporter.logHistoryIndex, "$tag :: $errorMessage")
        }
        // Code 8 is passed to the listener together with the Google error code and message.
        listener.onError(8, "GAM Error ${adError.code} : ${adError.message}")
        listener.onComplete()
        val appContext = activity.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            // Unlike dismissal, a failed show passes true to the reset.
            adResetCoroutine(true, appContext)
        }
        SmartInterstitial.isShowing.set(false)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        val tag = SmartInterstitial.tag
        val logTag = ApReportSender.logTag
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
                    "Ad Impression",
                    null
                )
            }
        }
        // A recorded impression zeroes the shared impressionCount.
        SmartInterstitial.impressionCount = 0
        // If interstitialAd is null, the safe call yields null and toString makes the unit id the
        // text null, while the response id stays null.
        if (SmartInterstitial.appKitEnabled) ApAppKit.ping(
            activity,
            SmartInterstitial.interstitialAd?.adUnitId.toString(),
            SmartInterstitial.interstitialAd?.responseInfo?.responseId
        )
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        val tag = SmartInterstitial.tag
        val logTag = ApReportSender.logTag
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
                    "Ad Shown Full Screen",
                    null
                )
            }
        }
        listener.onAdShowedFullScreenContent()
    }
}
