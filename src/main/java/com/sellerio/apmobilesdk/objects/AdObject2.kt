package com.sellerio.apmobilesdk.objects

/**
 * A native or video placement's config: its ad units (or VAST tags), targeting and serve value.
 */
class AdObject2(
    val adUnits: ArrayList<AdUnit>,
    val customTargeting: HashMap<String, String>,
    val adsEnabled: Int
)
