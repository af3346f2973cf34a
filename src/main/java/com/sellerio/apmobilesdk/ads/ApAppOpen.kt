/*
 * Loads and shows one Google Ad Manager app-open ad, keeping at most one loaded ad cached. The
 * first loadAd call reads placement settings from shared preferences into an AppOpenConfig; later
 * calls request an ad whenever none is cached or in flight. showAd displays the cached ad only
 * after the initial-delay, refresh-interval and attempt-count checks pass. Each path that does not
 * show the ad calls onComplete at once, while a shown ad calls it on dismissal or show failure.
 * Dismissal, show failure and an empty cache all call loadAd again, so loading and showing
 * alternate across calls and share the state fields below.
 */
package com.sellerio.apmobilesdk.ads

import android.app.Activity
import android.content.Context
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.interfaces.ApAppOpenListener
import com.sellerio.apmobilesdk.objects.AdUnit
import com.sellerio.apmobilesdk.objects.AppOpenConfig
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import org.json.JSONObject

class ApAppOpen {
    /**
     * True from the moment a request is issued until either load callback fires, so overlapping
     * loadAd calls cannot start a second request.
     */
    private var loadingAd = false
    /**
     * Set just before show and cleared by the dismiss or failure callback; while it is true,
     * showAd rejects new calls with error 9.
     */
    var isShowingAd = false
    private var appOpenAd: AppOpenAd? = null
    private var appKitEnabled = false
    private var appKitClickEnabled = false

    private var adsDisabled = false
    /**
     * Time of the first loadAd call, used as the base for the initialDelay check in showAd.
     */
    private var loadStartMillis: Long = 0L
    /**
     * Makes the preference and config parsing below run at most once per instance, even if that
     * pass ends with ads disabled.
     */
    private var loadStarted = false
    private var config = AppOpenConfig()
    /**
     * Stays 0 until the first impression, so the refresh-interval check always passes before any
     * ad has been seen.
     */
    private var lastImpressionMillis = 0L
    /**
     * Counts showAd calls that pass both time checks but are held back by waitAttemptNumber.
     */
    private var attemptCount = 0
    private val TAG: String = "ApAppOpen"

    fun loadAd(context: Context) {
        if (!loadStarted) {
            ApLogReporter.logDebug(TAG, "Ad Load Started")
            loadStartMillis = System.currentTimeMillis()
            loadStarted = true
            appKitEnabled = Utils.shouldServeAd(context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getInt("isApAppKitEnabled", 0))
            appKitClickEnabled = Utils.shouldServeAd(context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getInt("isApAppKitClickEnabled", 100))
            // A missing or null stored id falls back to "appOpen", giving the placement key
            // "appOpenAdUnits/appOpen".
            val appOpenId = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE).getString("defaultAppOpenId", "appOpen") ?: "appOpen"
            val placementId = "appOpenAdUnits/$appOpenId"
            val prefs = context.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE)
            val jsonString = prefs.getString(placementId, "")
            // With no placement JSON, ads stay disabled for the life of the instance, because
            // loadStarted is already true and this block never runs again.
            if (jsonString.isNullOrBlank()) {
                adsDisabled = true
                return
            } else {
                // Built as a local copy and stored only after parsing. A JSON error partway
                // through keeps the fields that were already read and defaults for the rest.
                val config = AppOpenConfig()
                try {
                    val jsonObj = JSONObject(jsonString)
                    if (jsonObj.has("isAdsEnabled")) {
                        config.adsEnabled = jsonObj.getInt("isAdsEnabled")
                    }
                    if (jsonObj.has("refreshInterval")) {
                        config.refreshInterval = jsonObj.getInt("refreshInterval")
                    }
                    if (jsonObj.has("initialDelay")) {
                        config.initialDelay = jsonObj.getInt("initialDelay")
                    }
                    if (jsonObj.has("gamCustomTargeting")) {
                        val customTargetingObj = jsonObj.getJSONObject("gamCustomTargeting")
                        val keys = customTargetingObj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            config.customTargeting[key] = customTargetingObj.getString(key)
                        }
                    }
                    if (jsonObj.has("waitAttemptNumber")) {
                        config.waitAttemptNumber = jsonObj.getInt("waitAttemptNumber")
                    }
                    if (jsonObj.has("adUnitIds")) {
                        val adUnitArray = jsonObj.getJSONArray("adUnitIds")
                        for (i in 0 until adUnitArray.length()) {
                            config.adUnits.add(
                                AdUnit(
                                    adUnitArray.getJSONObject(i).getString("adUnitId"),
                                    adUnitArray.getJSONObject(i).getInt("weight")
                                )
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ApLogReporter.reportException(ex)
                }
                this.config = config
                // The flag from the placement JSON goes through Utils.shouldServeAd, the same
                // helper used for the app-kit flags above.
                adsDisabled = !Utils.shouldServeAd(config.adsEnabled)
            }
        }
        // A request is made only when ads are enabled, no request is in flight and no ad is
        // cached.
        if (!adsDisabled && !loadingAd && appOpenAd == null) {
            // The unit is picked before the app-kit check, so a blocked attempt still logs a
            // chosen id.
            val adUnitId = Utils.pickWeightedAdUnit(config.adUnits)
            ApLogReporter.addLogHistory(TAG, "Ad Unit ID: $adUnitId")
            // Returning here leaves loadingAd false, so the next loadAd or showAd call tries
            // again.
            if (!ApAppKit.canShowAd("AdCP-AppOpen")) {
                return
            }
            loadingAd = true

            val builder = AdManagerAdRequest.Builder()
            AdExtras.extraNetworkBundle?.let {
                builder.addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    it
                )
            }

            if (config.customTargeting.isNotEmpty()) {
                for ((key, value) in config.customTargeting) {
                    builder.addCustomTargeting(key, value)
                }
            }

            // The ad is cached only on success. On failure nothing is retried here; the next
            // showAd call with an empty cache calls loadAd again.
            AppOpenAd.load(context, adUnitId, builder.build(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    ApLogReporter.logDebug(TAG, "Ad was loaded.")
                    appOpenAd = ad
                    loadingAd = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    ApLogReporter.addLogHistory(
                        TAG,
                        "GAM ERROR: ${loadAdError.message}"
                    )
                    loadingAd = false
                }
            })
        } else {
            ApLogReporter.logDebug(
                TAG,
                "Ad Not Loading : isDisabled: $adsDisabled, isAlreadyLoading:  $loadingAd, isAdAvailable: ${appOpenAd != null}"
            )
        }
    }

    fun showAd(activity: Activity, apListener: ApAppOpenListener) {
        // A second show request while one is on screen gets error 9 and an immediate onComplete.
        if (isShowingAd) {
            // Show Interstitial Already Started
            ApLogReporter.reportCustomData(TAG, "Ad Already Showing")
            apListener.onError(9, "Tried to Show Interstitial when Interstitial Ad is already showing.")
            apListener.onComplete()
            return
        } else if (appOpenAd != null) {
            // Show only after the initial delay, the refresh interval and the required number of attempts
            if((System.currentTimeMillis() - config.initialDelay) >= loadStartMillis) {
                // The refresh interval is measured from the last impression in milliseconds. With
                // refreshInterval 60000 and an impression at time T, showing is blocked until
                // T+60000.
                if ((System.currentTimeMillis() - config.refreshInterval) >= lastImpressionMillis) {
                    // With waitAttemptNumber 2, the first two qualifying calls raise attemptCount
                    // to 1 and 2 and report not loaded, and the third shows the ad and resets the
                    // count to 0.
                    if(attemptCount >= config.waitAttemptNumber){
                        attemptCount = 0
                        // The callback is replaced on every show so it captures this call's
                        // activity and listener.
                        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                ApLogReporter.logDebug(TAG, "Ad Clicked")
                                if (appKitClickEnabled) {
                                    ApAppKit.pingAdClick(activity, "AdCP-AppOpen")
                                }
                                apListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                ApLogReporter.logDebug(TAG, "Ad Dismissed Full Screen")
                                // Clearing the cached ad before loadAd lets the guard in loadAd
                                // pass and fetch the next ad.
                                appOpenAd = null
                                isShowingAd = false
                                apListener.onAdDismissedFullScreenContent()
                                apListener.onComplete()
                                loadAd(activity)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // A show failure is handled like a dismissal: the ad is dropped,
                                // the listener gets error 8 and a new load starts.
                                appOpenAd = null
                                isShowingAd = false
                                val errorLog = "Ad Failed: Code - ${adError.code} : Message - ${adError.message} : Cause - ${adError.cause} : Domain - ${adError.domain}"
                                ApLogReporter.addLogHistory(TAG,errorLog)
                                apListener.onError(8, "GAM Error ${adError.code} : ${adError.message}")
                                apListener.onComplete()
                                loadAd(activity)
                            }

                            override fun onAdShowedFullScreenContent() {
                                ApLogReporter.logDebug(TAG, "Ad Shown Full Screen")
                                apListener.onAdShowedFullScreenContent()
                            }

                            override fun onAdImpression() {
                                // This timestamp drives the refresh-interval check in later showAd
                                // calls.
                                lastImpressionMillis = System.currentTimeMillis()
                                ApLogReporter.logDebug(TAG, "Ad Impression")
                                if (appKitEnabled) {
                                    ApAppKit.ping(
                                        activity,
                                        appOpenAd?.adUnitId.toString(),
                                        appOpenAd?.responseInfo?.responseId
                                    )
                                }
                                apListener.onAdImpression()
                            }
                        }
                        // The flag is set before show so a reentrant showAd call during display is
                        // rejected.
                        isShowingAd = true
                        appOpenAd?.show(activity)
                    }else {
                        attemptCount++
                        ApLogReporter.reportCustomData(TAG, "Ad Not Shown due to attempt capping.")
                        apListener.onAdNotLoadedYet()
                        apListener.onComplete()
                    }
                } else {
                    // Reached when the refresh interval has not passed since the last impression.
                    // attemptCount is not changed here.
                    ApLogReporter.reportCustomData(TAG, "Ad Not Shown due to attempt capping.")
                    apListener.onAdNotLoadedYet()
                    apListener.onComplete()
                }
            } else {
                // Reached when initialDelay milliseconds have not yet passed since the first
                // loadAd call.
                ApLogReporter.reportCustomData(TAG, "Ad Not Shown due to attempt capping.")
                apListener.onAdNotLoadedYet()
                apListener.onComplete()
            }

        } else {
            //Ad Not Loaded yet
            ApLogReporter.reportCustomData(TAG, "Ad Not Loaded yet")
            apListener.onAdNotLoadedYet()
            apListener.onComplete()
            // With no cached ad, the caller is told at once and a load is started for a later
            // showAd call.
            loadAd(activity)
        }
    }
}
