package com.sellerio.apmobilesdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.sellerio.apmobilesdk.apappkit.ApAppKit
import com.sellerio.apmobilesdk.interfaces.ApInitListener
import com.sellerio.apmobilesdk.interfaces.ApInterstitialListener
import com.sellerio.apmobilesdk.interfaces.ApRewardedInterstitialListener
import com.sellerio.apmobilesdk.interfaces.ApRewardedListener
import com.sellerio.apmobilesdk.reporting.ApReportSender
import com.sellerio.apmobilesdk.remoteconfig.RemoteConfigParser
import com.sellerio.apmobilesdk.smartads.InterstitialAdCallback
import com.sellerio.apmobilesdk.smartads.RewardedAdPresenter
import com.sellerio.apmobilesdk.smartads.RewardedDialogCoroutine
import com.sellerio.apmobilesdk.smartads.RewardedEventListener
import com.sellerio.apmobilesdk.smartads.RewardedInterstitialCallback
import com.sellerio.apmobilesdk.smartads.SmartInterstitial
import com.sellerio.apmobilesdk.smartads.showAdDialog
import com.sellerio.apmobilesdk.smartads.SmartRewarded
import com.sellerio.apmobilesdk.smartads.SmartRewardedInterstitial
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.acra.ACRA
import org.acra.ktx.initAcra

/**
 * Modular ad Sdk
 * Primary Method:
 * #### [Step 1] [Initialize SDK][init] <br/>
 * #### [Step 2] [Use SDK Methods to Show Ad for desired placementId][showInterstitialAd] <br/>
 */
object ApMobileSdk {
    /**
     * This method is used to initialize and validate all the properties provided to the sdk
     * @param context Context
     * @param id ApAppId
     * @param apInitListener ApInitListener
     */
    @JvmStatic
    fun init(context: Context, id: String, apInitListener: ApInitListener) {
        // The application context is passed on so the SDK never keeps a reference to a short-lived
        // Activity.
        Utils.initialize(context.applicationContext, id, apInitListener)
    }

    /**
     * This method is used to initialize and validate all the properties provided to the sdk with no callback
     * @param context Context
     * @param id ApAppId
     */
    @JvmStatic
    fun init(context: Context, id: String) {
        // Same as the other init but with no listener, so the caller gets no notice of the result.
        Utils.initialize(context.applicationContext, id, null)
    }

    /**
     * This method is used to initialize ACRA Library for the application
     * @param application Application
     */
    @JvmStatic
    fun initACRA(application: Application) {
        // ACRA is set up from AcraConfig before the report settings are loaded, since the
        // reporting checks used elsewhere read those settings.
        application.initAcra {
            pluginLoader = AcraConfig.config
        }
        ApReportSender.SettingsLoader.loadSettings(application)
    }

    /**
     * This method is used to show interstitial Ads
     * @param activity Activity
     * @param apAdPlacementId Placement Id of the Ad
     * @param apInterstitialListener ApInterstitialListener listener for ad events
     */
    @JvmStatic
    fun showInterstitialAd(activity: Activity, apAdPlacementId: String, apInterstitialListener: ApInterstitialListener) {
        // Debug logging sends a silent report on every show call only when reporting settings
        // allow it.
        if (ApReportSender.canSendDebugLog()) {
            ACRA.errorReporter.putCustomData("${Utils.TAG}:${System.currentTimeMillis()}", "Tried to show Interstitial Ad")
            ACRA.errorReporter.handleSilentException(null)
        }
        // The key prefix keeps interstitial, rewarded and rewarded interstitial checks for the
        // same placement apart in ApAppKit.
        if (ApAppKit.canShowAd("AdCPI-${apAdPlacementId}")) {
            if (SmartInterstitial.interstitialAd == null) {
                // Interstitial Ad Not Loaded Yet
                if (Utils.initStatus.value == SdkInitState.NOT_INITIALISED) Utils.initialize(activity.applicationContext, null)
                ACRA.errorReporter.putCustomData("${SmartInterstitial.tag}:${System.currentTimeMillis()}", "Ad Not Loaded yet")
                apInterstitialListener.onAdNotLoadedYet()
                apInterstitialListener.onComplete()
            } else {
                if (SmartInterstitial.apAdObject.placements.containsKey(apAdPlacementId)) {
                    // The per-placement counter must reach waitAttemptNumber before a show is
                    // attempted; each skipped call below raises it by one, so with
                    // waitAttemptNumber 2 the first two calls are skipped and the third can show.
                    if (SmartInterstitial.impressionCount >= SmartInterstitial.apAdObject.placements[apAdPlacementId]!!.waitAttemptNumber) {
                        // getAndSet(true) lets only one caller claim the show; a second call made
                        // while the flag is still set gets error 9 instead of starting another
                        // presentation.
                        if (!SmartInterstitial.isShowing.getAndSet(true)) {
                            //Ad Ready to show
                            SmartInterstitial.interstitialAd?.fullScreenContentCallback = InterstitialAdCallback(activity, apAdPlacementId, apInterstitialListener)
                            // The show dialog runs on the main dispatcher because it touches the
                            // Activity's UI; this method returns before the ad appears.
                            CoroutineScope(Dispatchers.Main).launch {
                                showAdDialog(apAdPlacementId, activity)
                            }
                        } else {
                            ACRA.errorReporter.putCustomData("${SmartInterstitial.tag}:${System.currentTimeMillis()}", "Ad Already Showing")
                            apInterstitialListener.onError(9, "Tried to Show Interstitial when Interstitial Ad is already showing.")
                            apInterstitialListener.onComplete()
                        }
                    } else {
                        val message = "Ad Not Shown due to attempt capping."
                        ACRA.errorReporter.putCustomData("${SmartInterstitial.tag}:${System.currentTimeMillis()}", message)
                        // Counting the skipped attempt here is what lets a later call pass the
                        // waitAttemptNumber check.
                        SmartInterstitial.impressionCount++
                        apInterstitialListener.onAdNotLoadedYet()
                        apInterstitialListener.onComplete()
                    }
                } else {
                    val message = "Placement ID is unknown"
                    ACRA.errorReporter.putCustomData("${SmartInterstitial.tag}:${System.currentTimeMillis()}", message)
                    // An unknown placement id is reported silently only when the settings allow
                    // it; the listener gets error 6 either way.
                    if (ApReportSender.canSendImpCatchErrorLog()) {
                        ACRA.errorReporter.handleSilentException(null)
                    }
                    apInterstitialListener.onError(6, "Placement ID is Unknown. Please check your Ap Placement Id for this ad.")
                    apInterstitialListener.onComplete()
                }
            }
        } else {
            // Reached when ApAppKit refuses the placement; the caller still receives onComplete,
            // as on every other path.
            apInterstitialListener.onError(3000, "Internal Error: Ad Not Loaded")
            apInterstitialListener.onComplete()
        }

    }

    /**
     * This method is used to show Rewarded Ads
     * @param activity Activity
     * @param apAdPlacementId Placement Id of the Ad
     * @param apRewardedListener ApRewardedListener listener for ad events
     */
    @JvmStatic
    fun showRewardedAd(activity: Activity, apAdPlacementId: String, apRewardedListener: ApRewardedListener) {
        if (ApReportSender.canSendDebugLog()) {
            ACRA.errorReporter.putCustomData("${Utils.TAG}:${System.currentTimeMillis()}", "Tried to show Rewarded Ad")
            ACRA.errorReporter.handleSilentException(null)
        }

        if (ApAppKit.canShowAd("AdCPR-${apAdPlacementId}")) {
            if (SmartRewarded.rewardedAd == null) {
                // Rewarded Ad is not loaded Yet
                if (Utils.initStatus.value == SdkInitState.NOT_INITIALISED) Utils.initialize(activity.applicationContext, null)
                ACRA.errorReporter.putCustomData("${SmartRewarded.TAG}:${System.currentTimeMillis()}", "Ad Not Loaded Yet")
                apRewardedListener.onAdNotLoadedYet()
                apRewardedListener.onComplete()
            } else {
                if (SmartRewarded.apAdObject.placements.containsKey(apAdPlacementId)) {
                    // Same capping rule as interstitials, driven by SmartRewarded.retryCount:
                    // calls are skipped and counted until the count reaches waitAttemptNumber.
                    if (SmartRewarded.retryCount >= SmartRewarded.apAdObject.placements[apAdPlacementId]!!.waitAttemptNumber) {
                        // Only the caller that flips killerStarted from false to true presents the
                        // ad; others get error 9.
                        if (!SmartRewarded.killerStarted.getAndSet(true)) {
                            // can show ad

                            SmartRewarded.rewardedAd?.fullScreenContentCallback = RewardedEventListener(activity, apAdPlacementId, apRewardedListener)
                            CoroutineScope(Dispatchers.Main).launch {
                                RewardedAdPresenter(apAdPlacementId, activity, apRewardedListener).present()
                            }
                        } else {
                            val message = "Tried to show ad when already showing"
                            ACRA.errorReporter.putCustomData("${SmartRewarded.TAG}:${System.currentTimeMillis()}", message)
                            apRewardedListener.onError(9, "Called Show Rewarded when Rewarded Ad is showing.")
                            apRewardedListener.onComplete()
                        }
                    } else {
                        //Do not show ads
                        val message = "Ad Not shown due to attempt capping"
                        ACRA.errorReporter.putCustomData("${SmartRewarded.TAG}:${System.currentTimeMillis()}", message)
                        // Raising the count on a skipped call is what eventually allows a show for
                        // this placement.
                        SmartRewarded.retryCount++
                        apRewardedListener.onAdNotLoadedYet()
                        apRewardedListener.onComplete()
                    }
                } else {
                    val message = "Placement ID is unknown"
                    ACRA.errorReporter.putCustomData("${SmartRewarded.TAG}:${System.currentTimeMillis()}", message)
                    if (ApReportSender.canSendImpCatchErrorLog()) {
                        ACRA.errorReporter.handleSilentException(null)
                    }
                    apRewardedListener.onError(6, "Placement ID is Unknown. Please check your Ap Placement Id for this ad.")
                    apRewardedListener.onComplete()
                }
            }
        } else {
            apRewardedListener.onError(3000, "Internal Error: Ad Not Loaded")
            apRewardedListener.onComplete()
        }

    }

    /**
     * This method is used to generate a vast Tag used in a Custom Video Player
     * @param context Context
     * @param apAdPlacementId Placement Id of the Ad
     */
    @JvmStatic
    fun generateVastTag(context: Context, apAdPlacementId: String): Uri? {
        try {
            // Placement data for video is stored under the "videoAdUnits/" prefix in the
            // "APMobileSdkPlacements" preferences file.
            val keyword = "videoAdUnits/$apAdPlacementId"
            // The preferences handle is opened lazily and cached in PlacementPrefs, so this method
            // can be called before init.
            if (PlacementPrefs.prefs == null) {
                PlacementPrefs.prefs = context.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE)
            }
            val json = PlacementPrefs.prefs?.getString(keyword, "")

            // A missing key reads as the empty default, and blank data yields null without
            // parsing.
            if (json?.isNotBlank() == true) {
                val adModel = RemoteConfigParser.parse(json)
                // The serve flag can turn a placement off; then no tag is produced and null is
                // returned.
                if (Utils.shouldServeAd(adModel.adsEnabled)) {
                    // One ad unit is chosen by weight on each call, so repeated calls for the same
                    // placement may return different tags.
                    val bucket = Utils.pickWeightedAdUnit(adModel.adUnits)
                    val tag = Uri.parse(bucket)
                    val message = "VAST Tag Generated. PlacementId: $apAdPlacementId, VAST TAG: $tag"

                    if (ApReportSender.canSendDebugLog()) {
                        ACRA.errorReporter
                            .putCustomData("${Utils.TAG}:${System.currentTimeMillis()}", message)
                        ACRA.errorReporter.handleSilentException(null)
                    }
                    return tag
                }
            }
            return null
        } catch (e: Exception) {
            val message = "Error: Unable to generate vast tag for custom player. Data: $e"
            ACRA.errorReporter.putCustomData("${Utils.TAG}:${System.currentTimeMillis()}", message)
            if (ApReportSender.canSendImpCatchErrorLog()) {
                ACRA.errorReporter.handleSilentException(null)
            }
            return null
        }
    }

    /**
     * This method is used to show rewarded interstitial Ads
     * @param activity Activity
     * @param apAdPlacementId Placement Id of the Ad
     * @param apRewardedInListener ApRewardedInterstitialListener listener for ad events
     */
    @JvmStatic
    fun showRewardedInterstitialAd(
        activity: Activity,
        apAdPlacementId: String,
        apRewardedInListener: ApRewardedInterstitialListener
    ) {
        if (ApReportSender.canSendDebugLog()) {
            ACRA.errorReporter.putCustomData(
                "${Utils.TAG}:${System.currentTimeMillis()}",
                "Tried to show Rewarded Interstitial Ad"
            )
            ACRA.errorReporter.handleSilentException(null)
        }

        if (ApAppKit.canShowAd("AdCP-RI-${apAdPlacementId}")) {
            if (SmartRewardedInterstitial.rewardedAd == null) {
                // Rewarded Ad is not loaded Yet
                if (Utils.initStatus.value == SdkInitState.NOT_INITIALISED) Utils.initialize(activity.applicationContext, null)
                ACRA.errorReporter
                    .putCustomData(
                        "${SmartRewardedInterstitial.TAG}:${System.currentTimeMillis()}",
                        "Ad Not Loaded"
                    )
                apRewardedInListener.onAdNotLoadedYet()
                apRewardedInListener.onComplete()
            } else {
                if (SmartRewardedInterstitial.apAdObject.placements.containsKey(apAdPlacementId)) {
                    // Capping for rewarded interstitials uses SmartRewardedInterstitial.errorCount
                    // in the same way: skipped calls raise it until it reaches waitAttemptNumber.
                    if (SmartRewardedInterstitial.errorCount >= SmartRewardedInterstitial.apAdObject.placements[apAdPlacementId]!!.waitAttemptNumber) {
                        // killerRunning guards against overlapping presentations; only the first
                        // caller to set it proceeds.
                        if (!SmartRewardedInterstitial.killerRunning.getAndSet(true)) {
                            // can show ad

                            SmartRewardedInterstitial.rewardedAd?.fullScreenContentCallback = RewardedInterstitialCallback(activity, apAdPlacementId, apRewardedInListener)
                            CoroutineScope(Dispatchers.Main).launch {
                                RewardedDialogCoroutine(apAdPlacementId, activity, apRewardedInListener).run()
                            }
                        } else {
                            val message =
                                "Tried to show ad when it is already showing"
                            ACRA.errorReporter.putCustomData(
                                "${SmartRewardedInterstitial.TAG}:${System.currentTimeMillis()}",
                                message
                            )
                            apRewardedInListener.onError(9, "Called Show Rewarded when Rewarded Ad is showing.")
                            apRewardedInListener.onComplete()
                        }
                    } else {
                        //Do not show ads
                        val message = "Ad Not Shown due to attempt capping"
                        ACRA.errorReporter.putCustomData(
                            "${SmartRewardedInterstitial.TAG}:${System.currentTimeMillis()}",
                            message
                        )
                        // Each skipped call moves the count one step toward waitAttemptNumber.
                        SmartRewardedInterstitial.errorCount++
                        apRewardedInListener.onAdNotLoadedYet()
                        apRewardedInListener.onComplete()
                    }
                } else {
                    val message = "Placement ID is unknown"
                    // The log key uses the SmartRewarded tag on this path.
                    ACRA.errorReporter.putCustomData("${SmartRewarded.TAG}:${System.currentTimeMillis()}", message)
                    if (ApReportSender.canSendImpCatchErrorLog()) {
                        ACRA.errorReporter.handleSilentException(null)
                    }
                    apRewardedInListener.onError(6, "Placement ID is Unknown. Please check your Ap Placement Id for this ad.")
                    apRewardedInListener.onComplete()
                }
            }
        } else {
            apRewardedInListener.onError(3000, "Internal Error: Ad Not Loaded")
            apRewardedInListener.onComplete()
        }

    }

    /**
     * This method is used to set a request configuration for ads. It will be applied to all the future ads requests by the sdk
     * @param requestConfiguration RequestConfiguration
     */
    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        // This is handed straight to MobileAds, so it affects every ad request in the app, not
        // only this SDK's.
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    /**
     * This method is used to set the volume level for all application audio.
     * @param volume Float
     */
    @JvmStatic
    fun setAppVolume(volume: Float) {
        MobileAds.setAppVolume(volume)
    }

    /**
     * This method is used to mute all the application audio.
     * @param isMuted Boolean
     */
    @JvmStatic
    fun setAppMuted(isMuted: Boolean) {
        MobileAds.setAppMuted(isMuted)
    }

    /**
     * This method is used to set custom extra for ads
     * @param extraNetworkBundle
     */
    @JvmStatic
    fun setExtraNetworkBundle(extraNetworkBundle: Bundle?) {
        // The bundle is held in AdExtras for later ad requests; null clears it, the same as
        // resetExtraNetworkBundle.
        AdExtras.extraNetworkBundle = extraNetworkBundle
    }

    /**
     * This method is used to reset custom extra for ads
     */
    @JvmStatic
    fun resetExtraNetworkBundle() {
        AdExtras.extraNetworkBundle = null
    }

    /**
     * This method is used to check if the rewarded Ad is ready to be shown
     * @param apAdPlacementId
     */
    @JvmStatic
    fun isRewardedAdReady(apAdPlacementId: String): Boolean{
        return Utils.isRewardedAdReady(apAdPlacementId)
    }
}
