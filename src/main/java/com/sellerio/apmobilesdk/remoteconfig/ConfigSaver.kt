/*
 * Persists a parsed RemoteConfig2 in three steps. Each top-level and cohort setting is written
 * through AdUnitConfig. Every entry of the ad unit maps and the video playlist map is then stored
 * as JSON through PlacementPrefs under a "group/placementKey" name. Finally the last sync and last
 * update times are set. Any exception is reported, logged and rethrown to the caller.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.AdUnitConfig
import com.sellerio.apmobilesdk.PlacementPrefs
import com.sellerio.apmobilesdk.objects.RemoteConfig2
import com.sellerio.apmobilesdk.reporting.ApLogReporter

internal class ConfigSaver(private val context: Context, private val config: RemoteConfig2) {
    /**
     * The timestamps are written last, so they are set only when every earlier setter and map save
     * finished without throwing; an exception anywhere before them skips them.
     */
    suspend fun save() {
        try {
            // Each setter is called on a new AdUnitConfig built from the same context; no instance
            // is kept between calls.
            AdUnitConfig(context).setSdkEnabled(config.sdkEnabled)
            AdUnitConfig(context).setAdsEnabled(config.adsEnabled)
            AdUnitConfig(context).setAppId(config.appId)
            AdUnitConfig(context).setConfigVersion(config.configVersion)
            AdUnitConfig(context).setSyncTime(config.syncTime)
            AdUnitConfig(context).setLoggingEnabled(config.loggingEnabled)
            // From here on, the cohort and per-format values are read from config.cohortParams
            // rather than from config itself.
            AdUnitConfig(context).setCohortEnabled(config.cohortParams.cohortEnabled)
            AdUnitConfig(context).setCohortPercentage(config.cohortParams.cohortPercentage)
            AdUnitConfig(context).setCohortId(config.cohortParams.cohortId)
            AdUnitConfig(context).setCohortName(config.cohortParams.cohortName)
            AdUnitConfig(context).setCohortStartTime(config.cohortParams.cohortStartTime)
            AdUnitConfig(context).setCohortEndTime(config.cohortParams.cohortEndTime)
            AdUnitConfig(context).setCohortVersion(config.cohortParams.cohortVersion)
            AdUnitConfig(context).setCohortRefreshInterval(config.cohortParams.cohortRefreshInterval)
            AdUnitConfig(context).setBannerEnabled(config.cohortParams.bannerEnabled)
            AdUnitConfig(context).setBannerRefreshInterval(config.cohortParams.bannerRefreshInterval)
            AdUnitConfig(context).setBannerPercentage(config.cohortParams.bannerPercentage)
            AdUnitConfig(context).setBannerMaxRetries(config.cohortParams.bannerMaxRetries)
            AdUnitConfig(context).setBannerTimeout(config.cohortParams.bannerTimeout)
            AdUnitConfig(context).setInterstitialEnabled(config.cohortParams.interstitialEnabled)
            AdUnitConfig(context).setInterstitialPercentage(config.cohortParams.interstitialPercentage)
            AdUnitConfig(context).setInterstitialFrequencyCap(config.cohortParams.interstitialFrequencyCap)
            AdUnitConfig(context).setInterstitialMinInterval(config.cohortParams.interstitialMinInterval)
            AdUnitConfig(context).setInterstitialTimeout(config.cohortParams.interstitialTimeout)
            AdUnitConfig(context).setRewardedEnabled(config.cohortParams.rewardedEnabled)
            AdUnitConfig(context).setRewardedPercentage(config.cohortParams.rewardedPercentage)
            AdUnitConfig(context).setRewardedFrequencyCap(config.cohortParams.rewardedFrequencyCap)
            AdUnitConfig(context).setRewardedMinInterval(config.cohortParams.rewardedMinInterval)
            AdUnitConfig(context).setRewardedTimeout(config.cohortParams.rewardedTimeout)
            // Only enabled and percentage are saved for rewarded interstitial here; unlike the
            // interstitial and rewarded groups, it gets no frequency cap, minimum interval or
            // timeout.
            AdUnitConfig(context).setRewardedInterstitialEnabled(config.cohortParams.rewardedInterstitialEnabled)
            AdUnitConfig(context).setRewardedInterstitialPercentage(config.cohortParams.rewardedInterstitialPercentage)
            // The native, video and app-open cohort values come from top-level config fields, not
            // from cohortParams.
            AdUnitConfig(context).setNativeCohort(config.nativeCohort)
            AdUnitConfig(context).setVideoCohort(config.videoCohort)
            AdUnitConfig(context).setAppOpenCohort(config.appOpenCohort)
            AdUnitConfig(context).setAppOpenCohortInterval(config.appOpenCohortInterval)

            // Each map is walked by key, and each key is looked up again; a null lookup skips that
            // key. The group prefix keeps names apart across maps: placement key home in
            // bannerAdUnits is saved as bannerAdUnits/home, and the same key in nativeAdUnits as
            // nativeAdUnits/home. This code only writes, so a placement saved by an earlier sync
            // but absent from this config is not removed here.
            config.bannerAdUnits.keys.forEach { placementKey ->
                config.bannerAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "bannerAdUnits/${placementKey}", placementData)
                }
            }
            config.interstitialAdUnits.keys.forEach { placementKey ->
                config.interstitialAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "interstitialAdUnits/${placementKey}", placementData)
                }
            }
            config.rewardedAdUnits.keys.forEach { placementKey ->
                config.rewardedAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "rewardedAdUnits/${placementKey}", placementData)
                }
            }
            config.rewardedInterstitialAdUnits.keys.forEach { placementKey ->
                config.rewardedInterstitialAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(
                        context,
                        "rewardedInterstitialAdUnits/${placementKey}",
                        placementData
                    )
                }
            }
            config.nativeAdUnits.keys.forEach { placementKey ->
                config.nativeAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "nativeAdUnits/${placementKey}", placementData)
                }
            }
            config.videoAdUnits.keys.forEach { placementKey ->
                config.videoAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "videoAdUnits/${placementKey}", placementData)
                }
            }
            // Video playlist entries go through the same saveAdUnitJson call, using the
            // videoPlaylist/ prefix.
            config.videoPlaylist.keys.forEach { placementKey ->
                config.videoPlaylist[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(context, "videoPlaylist/${placementKey}", placementData)
                }
            }
            config.appOpenAdUnits.keys.forEach { placementKey ->
                config.appOpenAdUnits[placementKey]?.let { placementData ->
                    PlacementPrefs.saveAdUnitJson(
                        context,
                        "appOpenAdUnits/${placementKey}",
                        placementData
                    )
                }
            }
            // Record the current time
            AdUnitConfig(context).setLastSyncTime(System.currentTimeMillis())
            // currentTimeMillis is read separately for each timestamp, so the two stored values
            // can differ slightly.
            AdUnitConfig(context).setLastUpdateTime(System.currentTimeMillis())
        } catch (e: Exception) {
            ApLogReporter.reportException(e)
            ApLogReporter.logDebug(RemoteConfigWorker.TAG, "Unable to Init Config")
            // Rethrowing after reporting lets the caller see the failure instead of treating the
            // save as complete.
            throw  e
        }
    }
}
