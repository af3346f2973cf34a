/*
 * Forwards Google Mobile Ads banner events to the banner's own listener and adds SDK side effects
 * around each one. Every event except a load failure may write a debug report through the same
 * shared throttle, tagged with the banner's TAG. A load failure instead stores its error in a
 * rotating slot of ACRA custom data. Clicks and impressions can ping the app kit. A successful
 * load and a failed load both sync config and then call banner.reload, so either outcome of a
 * request leads on to the next cycle.
 */
package com.sellerio.apmobilesdk.ads

import android.content.Context
import androidx.core.view.children
import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import org.acra.ACRA
import org.acra.ErrorReporter

/**
 * This class implements google ad's listener
 */
internal class ApBannerAdListener(private val banner: ApBanner, private val context: Context) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        val tag: String = banner.TAG
        ApReportSender.logTag
        // This is the same throttle as the other events. With debugLogLimit 5, four reports
        // already in the window and debug logs on, this report goes out and the count becomes 5.
        // The next report in that window is dropped.
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            val errorReporter: ErrorReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Clicked", null)
        }
        // Clicks are reported to the app kit only when clickEnabled is set. The key is "AdCPB-"
        // plus the placement id, the same key LoadAdCoroutine passes to canShowAd before loading.
        if (banner.clickEnabled) {
            ApAppKit.pingAdClick(context, "AdCPB-" + banner.apPlacementId)
        }

        // The caller's listener is told only after the SDK's own logging and ping have run.
        banner.aPListener.onAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        val tag: String = banner.TAG
        ApReportSender.logTag
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            val errorReporter: ErrorReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Closed", null)
        }

        banner.aPListener.onAdClosed()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        val tag: String = banner.TAG
        // The history entry carries the code, message and response info. The listener call below
        // gets a shorter text without the response info.
        val message = "GAM ERROR: " + adError.getCode() + " : " + adError.getMessage() + " : " + adError.responseInfo
        // Failures are written to a ring of ACRA custom data keys rather than through the debug
        // throttle. With logHistoryLimit 3 and the index starting at 0, the index runs 1, 2, 3, 0,
        // 1, so four keys, logHistory0 to logHistory3, are overwritten in turn. A limit of 0
        // stores nothing.
        if (ApReportSender.logHistoryLimit > 0) {
            if (ApLogReporter.logHistoryIndex < ApReportSender.logHistoryLimit) {
                ApLogReporter.logHistoryIndex++
            } else {
                ApLogReporter.logHistoryIndex = 0
            }
            ACRA.errorReporter.putCustomData("logHistory" + ApLogReporter.logHistoryIndex, "$tag :: $message")
        }

        // Error code 8 carries the GAM code and message to the caller's listener. Config is synced
        // and reload is called only after that, so a failed request still moves on rather than
        // stopping the banner.
        banner.aPListener.onError(8, "GAM Error " + adError.getCode() + " : " + adError.getMessage())
        Utils.syncConfig(context)
        banner.reload()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        val tag: String = banner.TAG
        ApReportSender.logTag
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            val errorReporter: ErrorReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Impression", null)
        }
        // The impression ping sends the ad unit id and the response id. When the view has no
        // response info, null is passed as the response id.
        if (banner.appKitEnabled) {
            ApAppKit.ping(context, banner.adView.adUnitId, banner.adView.responseInfo?.responseId)
        }
        banner.aPListener.onAdImpression()
    }

    override fun onAdLoaded() {

        super.onAdLoaded()
        val tag: String = banner.TAG
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            val errorReporter: ErrorReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Loaded", null)
        }
        // Removes every child of the frame except the ad view, so whatever else the frame held is
        // gone before the caller hears of the load.
        for (child in banner.frame.children) {
            if (child != banner.adView) {
                banner.frame.removeView(child)
            }
        }
        // The order matters: the caller is notified first, then config is synced and reload is
        // called, which is the same tail as the failure path.
        banner.aPListener.onAdLoaded()
        Utils.syncConfig(context)
        banner.reload()
    }

    override fun onAdOpened() {
        super.onAdOpened()
        val tag: String = banner.TAG
        ApReportSender.logTag
        if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
            if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                ApLogReporter.debugLogCount = 0
                ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
            } else {
                ApLogReporter.debugLogCount++
            }
            val errorReporter: ErrorReporter = ACRA.errorReporter
            ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Ad Opened", null)
        }

        banner.aPListener.onAdOpened()
    }
}
