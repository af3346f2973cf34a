/*
 * Shows the rewarded ad cached in SmartRewarded.rewardedAd for a placement, first covering the
 * placement's placeholderDelay with a non-cancelable loading dialog; present() suspends, and
 * because it shows a dialog it must run in a main-thread coroutine.
 */
package com.sellerio.apmobilesdk.smartads

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellerio.apmobilesdk.R
import com.sellerio.apmobilesdk.interfaces.ApRewardedListener
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.gms.ads.rewarded.RewardItem
import kotlinx.coroutines.delay

class RewardedAdPresenter(
    private val placement: String,
    private val activity: Activity,
    private val listener: ApRewardedListener
) {
    suspend fun present() {
        // Throws if the placement has no entry in placements, so every placement passed here must
        // be configured.
        val waitDuration = SmartRewarded.apAdObject.placements[placement]!!.placeholderDelay
        // Show a loading dialog before the ad only for short configured waits
        if (waitDuration in 1..15000) {
            val view = View.inflate(activity, R.layout.ap_loading_dialog_full, null)
            val dialog = AlertDialog
                .Builder(activity)
                .setCancelable(false)
                .setView(view)
                .create()

            dialog.show()

            // A placeholderDelay of 3000 keeps the dialog up for about 3 s; a value of 0 or 20000
            // skips both the dialog and the wait.
            delay(waitDuration)
            dialog.dismiss()
        }

        // If no ad is cached, nothing is shown and the listener gets no callback.
        SmartRewarded.rewardedAd?.show(activity) { rewardItem ->
            notifyReward(listener, rewardItem)
        }
    }

    companion object {
        /**
         * Logs the reward, then passes its type and amount to the listener.
         */
        private fun notifyReward(listener: ApRewardedListener, rewardItem: RewardItem) {
            ApLogReporter.addLogHistory(SmartRewarded.TAG, "User Earned Reward: Type: ${rewardItem.type}, Amount: ${rewardItem.amount}")
            listener.onUserEarnedReward(rewardItem.type, rewardItem.amount)
        }
    }
}
