/*
 * Shows a non-cancelable loading dialog for the placement's placeholder delay, then shows the
 * shared rewarded ad and passes any earned reward to the listener. run suspends and must be called
 * from a coroutine. notifyRewardEarned logs the reward before notifying.
 */
package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellerio.apmobilesdk.R
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.sellerio.apmobilesdk.interfaces.ApRewardedInterstitialListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlinx.coroutines.delay

class RewardedDialogCoroutine(
    private val placementId: String,
    private val activity: Activity,
    private val listener: ApRewardedInterstitialListener
) {

    suspend fun run() {
        // The !! throws if placementId has no entry in placements, so the placement must be
        // configured before run.
        val delay = SmartRewardedInterstitial.apAdObject.placements[placementId]!!.placeholderDelay
        // Show a loading dialog for the delay only if it is in range
        if (delay in 1..15000) {
            val loadingDialog = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(View.inflate(activity, R.layout.ap_loading_dialog_full, null))
                .create().apply { show() } // Show the dialog here
            // Suspends without blocking the thread; e.g. placeholderDelay 3000 keeps the dialog up
            // about 3 s, while 0 or 20000 skip it entirely.
            delay(delay)
            loadingDialog.dismiss()
        }

        // Open the interstitial regardless
        SmartRewardedInterstitial.rewardedAd
            ?.show(activity) { reward ->
                notifyRewardEarned(listener, reward)
            }
    }

    companion object {
        fun notifyRewardEarned(
            listener: ApRewardedInterstitialListener,
            rewardItem: RewardItem
        ) {
            ApLogReporter.addLogHistory(
                SmartRewardedInterstitial.TAG,
                "User Earned Reward: Type: ${rewardItem.type}, Amount: ${rewardItem.amount}"
            )
            // The type and amount reach the listener only after being written to log history.
            listener.onUserEarnedReward(rewardItem.type, rewardItem.amount)
        }
    }
}
