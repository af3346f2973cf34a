package com.sellerio.apmobilesdk.objects

/**
 * A full-screen ad's config (interstitial): times in milliseconds, its placements and ad units.
 */
open class AdConfig {
    /**
     * Off by default. Defaults in ms: refresh 30 s, reload after a failure 10 s, kill after an
     * hour.
     */
    var isAdsEnabled: Int = 0
    var refreshInterval: Int = 30000
    var initialDelay: Int = 0
    var failedReloadTime: Int = 10000
    var failedAddOnTime: Int = 10000
    var killTime: Int = 3600000
    var maxAddOnTimeDuration: Int = 60000
    val gamCustomTargeting = HashMap<String, String>()
    val placements = HashMap<String, AdCapEntry>()
    val adUnits = ArrayList<AdUnit>()
}
