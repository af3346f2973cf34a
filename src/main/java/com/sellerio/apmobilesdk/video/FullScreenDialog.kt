/*
 * Full-screen dialog that hosts the second player view while the video is enlarged. Its back
 * handling repeats the restore done by ApExoPlayer's exit-full-screen path: it sets the expand
 * icon on the embedded view's button, moves the output back to that view, and reports false to the
 * listener before the base class dismisses the dialog.
 */
package com.sellerio.apmobilesdk.video

import android.app.Dialog
import android.content.Context
import android.widget.ImageButton
import com.sellerio.apmobilesdk.interfaces.ApFullScreenListener
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.StyledPlayerView

class FullScreenDialog (
    context: Context,
    val exoPlayer: ApExoPlayer,
    val listener: ApFullScreenListener,
    val view: StyledPlayerView
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A failure to set the icon is only reported, so the output is still moved back.
        try {
            val fullscreenButton = exoPlayer.playerView.findViewById<ImageButton>(R.id.exo_fullscreen)
            fullscreenButton.setImageResource(com.sellerio.apmobilesdk.R.drawable.ic_fullscreen_expand)
        } catch (e: Exception) {
            ApLogReporter.reportError(exoPlayer.TAG, "Unable to set Exo Player Full Screen Button Resource.", e)
        }
        exoPlayer.player?.let {
            StyledPlayerView.switchTargetView(it, this.view, exoPlayer.playerView)
        }
        listener.onFullScreenStateChange(false)
        // Called last, so the dialog closes only after the player has moved back and the listener
        // has been told.
        super.onBackPressed()
    }
}
