package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellerio.apmobilesdk.R

suspend fun showAdDialog(placementId: String, activity: Activity) {
    val config = SmartInterstitial.apAdObject
    // Throws if no cap is configured for this placement.
    val cap = config.placements[placementId]!!
    val delay = cap.placeholderDelay
    // A loading dialog is shown for the configured delay before the ad, if that delay is in range
    if (delay in 1..15000) {
        val adDialogView = View.inflate(activity, R.layout.ap_loading_dialog_full, null)
        val alertDialog =
            AlertDialog.Builder(activity).setCancelable(false).setView(adDialogView).create()
        alertDialog.show()
        kotlinx.coroutines.delay(delay)
        alertDialog.dismiss()
    }
    // Does nothing if the ad was cleared during the delay.
    SmartInterstitial.interstitialAd?.show(activity)
}
