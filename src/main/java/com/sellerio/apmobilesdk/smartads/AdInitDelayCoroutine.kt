/*
 * Suspends for the configured initialDelay milliseconds without blocking a thread, then calls
 * SmartInterstitial.initAds.
 */
package com.sellerio.apmobilesdk.smartads

import android.content.Context

suspend fun runAdInitDelay(appContext: Context) {
    val config = SmartInterstitial.apAdObject
    val initDelay = config.initialDelay.toLong()
    kotlinx.coroutines.delay(initDelay)
    SmartInterstitial.initAds(appContext)
}
