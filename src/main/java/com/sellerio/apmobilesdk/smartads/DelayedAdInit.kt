package com.sellerio.apmobilesdk.smartads

import android.content.Context
import kotlinx.coroutines.delay

/**
 * Waits initialDelay milliseconds before loading, so the first rewarded request is held back
 * after start-up.
 */
suspend fun delayedAdInit(context: Context)
{
    delay(SmartRewarded.apAdObject.initialDelay.toLong())
    return SmartRewarded.initAds(context)
}
