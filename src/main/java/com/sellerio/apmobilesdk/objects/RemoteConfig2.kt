/*
 * Mutable holder with defaults for the downloaded site config: flat settings, CohortParams and
 * ReportConfig groups, and one map per ad type from placement id to that placement's raw JSON
 * text. Nothing here parses or checks values.
 */
package com.sellerio.apmobilesdk.objects

/**
 * The site config as downloaded: settings, report settings and each ad type's placements (JSON
 * text by placement id).
 */
class RemoteConfig2 {
    var configUrl = ""
    var modUrl = ""
    var videoConfigUrl = ""
    /**
     * 60,000 by default; refreshTime below is thirty times that, 1,800,000.
     */
    var syncTime: Long = 60 * 1000L
    var refreshTime: Long = 30 * 60 * 1000L
    var isModsEnabled = 0
    var defaultAppOpenId = "appOpen"
    var defaultRewardedId = "rewarded"
    var defaultInterstitialId = "interstitial"
    var defaultRewardedInterstitialId = "rewardedInterstitial"
    /**
     * Enable flags are Ints; these two default to 100 while most other flags default to 0.
     */
    var sdkEnabled = 100
    var adsEnabled = 100
    var appId = ""
    var configVersion = ""
    var loggingEnabled = 0
    var nativeCohort = 0
    var videoCohort = 0
    var appOpenCohort = 0
    var appOpenCohortInterval = 0L
    val cohortParams = CohortParams()
    val reportConfig = ReportConfig()
    /**
     * Map names match the prefix PlacementPrefs keys use, as in bannerAdUnits/<placementId>.
     */
    val bannerAdUnits = HashMap<String, String>()
    val interstitialAdUnits = HashMap<String, String>()
    val rewardedAdUnits = HashMap<String, String>()
    val rewardedInterstitialAdUnits = HashMap<String, String>()
    val nativeAdUnits = HashMap<String, String>()
    val videoAdUnits = HashMap<String, String>()
    val videoPlaylist = HashMap<String, String>()
    val appOpenAdUnits = HashMap<String, String>()

    /**
     * Field names and Int or Long types match AdUnitConfig's cohort, banner, interstitial and
     * rewarded setters one for one.
     */
    class CohortParams {
        var cohortEnabled = 0
        var cohortPercentage = 0
        var cohortId = ""
        var cohortName = ""
        var cohortStartTime = 0L
        var cohortEndTime = 0L
        var cohortVersion = ""
        var cohortRefreshInterval = 0L
        var bannerEnabled = 0
        var bannerRefreshInterval = 0L
        var bannerPercentage = 0
        var bannerMaxRetries = 0
        var bannerTimeout = 0L
        var interstitialEnabled = 0
        var interstitialPercentage = 0
        var interstitialFrequencyCap = 0
        var interstitialMinInterval = 0L
        var interstitialTimeout = 0L
        var rewardedEnabled = 0
        var rewardedPercentage = 0
        var rewardedFrequencyCap = 0
        var rewardedMinInterval = 0L
        var rewardedTimeout = 0L
        var rewardedInterstitialEnabled = 0
        var rewardedInterstitialPercentage = 0
    }

    /**
     * apAppKitClickTime and apAppKitMaxClicks are the keys ApAppKit reads; apAppKitClickTime and
     * logLimitDuration are also in AdUnitConfig.LONG_KEYS, matching their Long fields here.
     */
    class ReportConfig {
        var isApAppKitEnabled = 0
        /**
         * Defaults to 100, unlike the other flags in this group.
         */
        var isApAppKitClickEnabled = 100
        var apAppKitClickTime = 0L
        var apAppKitMaxClicks = 0
        var logHistory = 0
        var logLimitDuration = 0L
        var logLimitD = 0
        var logLimitW = 0
        var logLimitE = 0
        var isDebugLogsEnabled = 0
        var isCatchErrorLogsEnabled = 0
        var isImpCatchErrorLogsEnabled = 0
        var loggerUrl = ""
        var appKitEventName = ""
        var errorEventName = ""
        var appLogsEnabled = 0
        var dumpSysMemoryInfoEnabled = 0
        var dropBoxEnabled = 0
        var logcatEnabled = 0
        var eventLogsEnabled = 0
        var radioLogsEnabled = 0
        var stackTraceHashEnabled = 0
        var stackTraceEnabled = 0
        var buildConfigEnabled = 0
        var extrasEnabled = 0
    }
}
