package com.sellerio.apmobilesdk.objects

/**
 * The app open ad's config: times in milliseconds and the eligible calls skipped before a show.
 */
class AppOpenConfig {
    /**
     * Off by default, with no refresh, no delay and no skipped calls.
     */
    var adsEnabled: Int = 0
    var refreshInterval: Int = 0
    var initialDelay: Int = 0
    var waitAttemptNumber: Int = 0
    val customTargeting = HashMap<String, String>()
    val adUnits = ArrayList<AdUnit>()
}
