package com.sellerio.apmobilesdk.objects

/**
 * A banner placement's config: size and padding in dp, refresh interval in seconds.
 */
class AdObject {
    var adsEnabled: Int = 0
    var adaptiveAdsEnabled: Int = 0
    /**
     * Seconds here, unlike the milliseconds of the full-screen configs; the default size is 320x50
     * dp.
     */
    var refreshInterval: Int = 30
    var height: Int = 50
    var width: Int = 320
    var padding: Int = 0
    val gamCustomTargeting = HashMap<String, String>()
    val adUnits = ArrayList<AdUnit>()
}
