/*
 * Starts one ad request for a banner, but only if the app kit allows its placement. The request is
 * built fresh from the banner's adRequestBuilder on each call. When the app kit refuses, error
 * 3000 goes to the banner's listener and the banner is destroyed, so a refused placement ends the
 * banner instead of retrying.
 */
package com.sellerio.apmobilesdk.ads

import com.sellerio.apmobilesdk.ExceptionReporter
import com.sellerio.apmobilesdk.StringAppender
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.reporting.ApReportSender
import org.acra.ACRA
import org.acra.ErrorReporter

internal class LoadAdCoroutine /** Load coroutine */
/** @param banner reference to parent object */(private val banner: ApBanner) {

    fun run() {
        // The "AdCPB-" prefix plus placement id matches the key ApBannerAdListener uses for click
        // pings, so the show check and click counting refer to the same entry.
        val canShowAd = ApAppKit.canShowAd("AdCPB-" + banner.apPlacementId)
        if (canShowAd) {
            val tag = banner.TAG
            ApReportSender.logTag
            // The load attempt is logged through the shared debug throttle before the request is
            // sent.
            if ((ApReportSender.debugLogLimit > ApLogReporter.debugLogCount || System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) && ApReportSender.debugLogsEnabled) {
                if (System.currentTimeMillis() > ApLogReporter.lastDebugLogTime + ApReportSender.logLimitDuration) {
                    ApLogReporter.debugLogCount = 0
                    ApLogReporter.lastDebugLogTime = System.currentTimeMillis()
                } else {
                    ApLogReporter.debugLogCount++
                }
                val errorReporter: ErrorReporter = ACRA.errorReporter
                ExceptionReporter.reportException(StringAppender.appendChar(tag, ':'), errorReporter, "Loading Ad", null)
            }
            banner.adView.loadAd(banner.adRequestBuilder.build())
        } else {
            banner.aPListener.onError(3000, "Internal Error: Ad Not Loaded")
            banner.destroy()
        }
    }

}
