package com.sellerio.apmobilesdk.objects

/**
 * The rewarded ad's config, read like the other full-screen configs.
 */
class RewardedAdConfig : AdConfig()
