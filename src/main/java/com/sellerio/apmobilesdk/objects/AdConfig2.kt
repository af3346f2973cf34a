package com.sellerio.apmobilesdk.objects

/**
 * The rewarded interstitial's config, read like the other full-screen configs.
 */
class AdConfig2 : AdConfig()
