package com.sellerio.apmobilesdk

import android.content.Context
import com.sellerio.apmobilesdk.interfaces.ApInitListener
import com.sellerio.apmobilesdk.objects.ApInitError
import com.google.android.gms.ads.MobileAds

/**
 * Starts Google Mobile Ads for the SDK's smart ads.
 */
internal fun startAdsCoroutine(context: Context) {
    // The completion callback is empty, so nothing waits for the ads library to finish starting.
    MobileAds.initialize(context) { }
}

/**
 * Tells the app's listener how initialisation ended, with the error when there is one.
 */
internal fun initCallbackCoroutine(isInitialised: Boolean, initListener: ApInitListener?, initError: ApInitError?) {
    // Nothing happens when the app gave no listener.
    initListener?.onInitComplete(isInitialised, initError)
}
