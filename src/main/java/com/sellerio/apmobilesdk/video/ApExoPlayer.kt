/*
 * Plays video for one ad placement on an ExoPlayer, with IMA ads inserted from a VAST tag chosen
 * out of the placement's cached remote config. init reads that config, builds the ImaAdsLoader and
 * then calls createPlayer, which attaches the player to playerView and to the loader. The
 * playlist, playback and setting methods all use the player through safe calls, so they do nothing
 * before init or after destroy. The full-screen and switch methods move the player's output
 * between playerView and other StyledPlayerViews with StyledPlayerView.switchTargetView, and
 * return it to playerView afterwards.
 */
package com.sellerio.apmobilesdk.video

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageButton
import com.sellerio.apmobilesdk.PlacementPrefs
import com.sellerio.apmobilesdk.R
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.interfaces.ApFullScreenListener
import com.sellerio.apmobilesdk.interfaces.ApPlaybackListener
import com.sellerio.apmobilesdk.remoteconfig.RemoteConfigParser
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApExoPlayer constructor(
    val apPlacementId: String,
    val playerView: StyledPlayerView
    ) {
    /**
     * Set only in init, and only when cached config exists and Utils.shouldServeAd allows it;
     * otherwise it keeps its initial value. Every media item built here, including ones added
     * later, gets this tag.
     */
    private var vastTagUrl: Uri = Uri.parse("")
    private var mediaUrl: Uri = Uri.parse("")
    /**
     * View that switchPlayer moved the output to; placeOriginalPlayer moves the output back from
     * it and then clears it.
     */
    private var currentTargetView: StyledPlayerView? = null

    /**
     * Null until createPlayer succeeds and again after releasePlayer.
     */
    internal var player: ExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null
    private var playbackListener: ApPlaybackListener? = null

    // playlist configs
    private var autoPlay: Boolean = false
    /**
     * Kept in fields so that setters called before init still take effect when createPlayer
     * applies them to the new player.
     */
    private var repeatMode: Int = Player.REPEAT_MODE_OFF
    private var shuffleEnabled: Boolean = false

    /**
     * Also used by FullScreenDialog when it reports errors.
     */
    internal val TAG: String = ApExoPlayer::class.java.simpleName

    /**
     * Stores the listener before init so that the end-of-playback listener added in createPlayer
     * can find it.
     */
    fun init(context: Context, mediaUri: Uri, apPlaybackListener: ApPlaybackListener) {
        this.playbackListener = apPlaybackListener
        init(context, mediaUri)
    }

    /**
     * Steps run in a fixed order: choose the VAST tag, build adsLoader, then createPlayer, which
     * dereferences adsLoader with !!.
     */
    fun init(context: Context, mediaUri: Uri) {
        mediaUrl = mediaUri
        val adUnitsKey = "videoAdUnits/" + apPlacementId
        val prefs = PlacementPrefs.getInstance(context)
        val adUnitsJson = prefs.getString(adUnitsKey, "")

        // Take the VAST tag from the cached video ad unit config of this placement
        if (!adUnitsJson.isNullOrBlank()) {
            // The parsed config supplies the adsEnabled flag and the list of ad units that the
            // weighted pick chooses from.
            val adTypeConfig = RemoteConfigParser.parse(adUnitsJson)
            if (Utils.shouldServeAd(adTypeConfig.adsEnabled)) {
                val serveUrl = Utils.pickWeightedAdUnit(adTypeConfig.adUnits)
                vastTagUrl = Uri.parse(serveUrl)
            }
        }
        // Built whether or not a VAST tag was chosen.
        adsLoader = ImaAdsLoader.Builder(context).build()

        ApLogReporter.addLogHistory(TAG, "INIT PARAMS: URL - $mediaUrl, VAST TAG - $vastTagUrl, Placement ID: $apPlacementId")
        createPlayer(context)
    }

    /**
     * Any throw is caught and logged, so a failure leaves the player null or only partly set up.
     */
    private fun createPlayer(context: Context) {
        try{
            ApLogReporter.logDebug(TAG, "Ap Exo Player Init")
            val dataSourceFactory = DefaultDataSource.Factory(context)
            // For each item that has an ads configuration, the factory asks getAdsLoader for a
            // loader and getAdView for the view in which ads are shown.
            val mediaSources = DefaultMediaSourceFactory(dataSourceFactory)
                .setLocalAdInsertionComponents(this::getAdsLoader, this::getAdView)

            player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSources).build()

            playerView.player = player
            // Binds the IMA loader to this player, so the loader can insert ads into its playback.
            adsLoader!!.setPlayer(player)

            val builder = MediaItem.Builder().setUri(mediaUrl)
            val adsConfiguration = MediaItem.AdsConfiguration.Builder(vastTagUrl).build()
            builder.setAdsConfiguration(adsConfiguration)
            player!!.setMediaItem(builder.build())
            player!!.prepare()

            // Applies the stored settings, which may have come from setters called before init.
            player!!.playWhenReady = autoPlay
            player!!.shuffleModeEnabled = shuffleEnabled
            player!!.repeatMode = repeatMode

            // Only STATE_ENDED is forwarded. In repeat mode ONE or ALL the player loops, so it
            // does not normally reach this state.
            player!!.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        if (playbackListener != null) {
                            playbackListener!!.onVideoFinished()
                        }
                    }
                }
            })

    }catch (t: Throwable) {
        ApLogReporter.addLogHistory(TAG, "Ap Exo Player Init Failed: $t")
    }
    }

    /**
     * The loader and the view are detached before release. A throw anywhere is swallowed, and the
     * remaining steps are skipped.
     */
    private fun releasePlayer() {
        try {
            adsLoader!!.setPlayer(null)
            playerView.player = null
            player!!.release()
            player = null
        }catch (t: Throwable) {}
    }

    /**
     * The configuration is ignored, so every item shares the single loader.
     */
    private fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader?{
        return adsLoader
    }

    private fun getAdView(): ViewGroup? {
        return playerView
    }

    /**
     * Releases the player before the loader. After this, the methods that use player do nothing,
     * because it is null.
     */
    fun destroy() {
        try {
            ApLogReporter.logDebug(TAG, "Destroyed")
            releasePlayer()
            adsLoader!!.release()
        } catch (error: Throwable) {}
    }

    /**
     * Forwards the host's lifecycle resume to the view.
     */
    fun start() {
        ApLogReporter.logDebug(TAG, "Resumed")
        playerView.onResume()
    }

    /**
     * Forwards the host's lifecycle pause to the view.
     */
    fun stop() {
        ApLogReporter.logDebug(TAG, "Stopped")
        playerView.onPause()
    }

    /**
     * Returns the playback Uri that the item was built with.
     */
    fun getCurrentMedia(): Uri? = player?.currentMediaItem?.localConfiguration?.uri

    /**
     * ExoPlayer throws if index is outside 0 until getPlaylistLength().
     */
    fun getMediaAt(index: Int): Uri? = player?.getMediaItemAt(index)?.localConfiguration?.uri

    fun playVideo() {
        ApLogReporter.logDebug(TAG, "Video Played")
        player?.play()
    }

    fun pauseVideo() {
        ApLogReporter.logDebug(TAG, "Video Paused")
        player?.pause()
    }

    /**
     * Added items use the same VAST tag as the first item.
     */
    fun addMediaToPlaylist(mediaUri: Uri) {
        val builder = MediaItem.Builder().setUri(mediaUri)
        val adsConfiguration = MediaItem.AdsConfiguration.Builder(vastTagUrl).build()
        builder.setAdsConfiguration(adsConfiguration)

        player?.addMediaItem(builder.build())
    }

    /**
     * index is the insert position, which ExoPlayer requires to be within 0..getPlaylistLength().
     */
    fun addMediaToPlaylist(index: Int, mediaUri: Uri) {
        val builder = MediaItem.Builder().setUri(mediaUri)
        val adsConfiguration = MediaItem.AdsConfiguration.Builder(vastTagUrl).build()
        builder.setAdsConfiguration(adsConfiguration)

        player?.addMediaItem(index, builder.build())
    }

    fun removeMediaInPlaylist(index: Int) {
        player?.removeMediaItem(index)
    }

    fun moveMediaInPlaylist(initialIndex: Int, finalIndex: Int) {
        player?.moveMediaItem(initialIndex, finalIndex)
    }
    fun clearPlaylist() {
        player?.clearMediaItems()
    }

    /**
     * Null only when there is no player. Otherwise this is ExoPlayer's value, which accounts for
     * the repeat and shuffle modes.
     */
    fun getNextMediaIndex(): Int? = player?.nextMediaItemIndex
    fun hasNextMedia() = player?.hasNextMediaItem() ?: false
    fun isPlaying() = player?.isPlaying ?: false
    fun getPlaylistLength(): Int? = player?.mediaItemCount

    /**
     * ExoPlayer expects a value from 0 (silent) to 1 (full).
     */
    fun setVolume(volume: Float) {
        player?.volume = volume
    }

    /**
     * Stores the value for createPlayer and applies it to any live player.
     */
    fun setShuffleModeEnabled(enabled: Boolean) {
        shuffleEnabled = enabled
        player?.shuffleModeEnabled = enabled
    }

    /**
     * When true, a live player starts as soon as it is ready.
     */
    fun setAutoPlay(enabled: Boolean) {
        autoPlay = enabled
        player?.playWhenReady = enabled
    }

    fun setRepeatModeAll() {
        repeatMode = Player.REPEAT_MODE_ALL
        player?.repeatMode = repeatMode
    }

    fun setRepeatModeOne() {
        repeatMode = Player.REPEAT_MODE_ONE
        player?.repeatMode = repeatMode
    }

    fun setRepeatModeOff() {
        repeatMode = Player.REPEAT_MODE_OFF
        player?.repeatMode = repeatMode
    }

    /**
     * Runs on the main dispatcher because it creates views. It builds a second view inside a
     * FullScreenDialog and wires the full-screen button of each view. Each call creates a new
     * dialog and replaces both button handlers.
     */
    fun setFullScreenListener(context: Context, apFullScreenListener: ApFullScreenListener) {
        CoroutineScope(Dispatchers.Main).launch {
            ApLogReporter.logDebug(TAG, "Ap Exo Player Full Screen Button Enabled")
            val fullScreenExoPlayerView = StyledPlayerView(context)
            val dialog = FullScreenDialog(context, this@ApExoPlayer, apFullScreenListener, fullScreenExoPlayerView)
            dialog.addContentView(
                fullScreenExoPlayerView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            this@ApExoPlayer.playerView.setFullscreenButtonClickListener { fullscreenButtonState: Boolean ->
                showFullScreen(dialog, fullScreenExoPlayerView, this@ApExoPlayer, apFullScreenListener, fullscreenButtonState)
            }
            fullScreenExoPlayerView.setFullscreenButtonClickListener { fullscreenButtonState: Boolean ->
                exitFullScreen(this@ApExoPlayer, apFullScreenListener, dialog, fullScreenExoPlayerView, fullscreenButtonState)
            }
        }
    }

    private fun showFullScreen(
        dialog: FullScreenDialog,
        fullScreenExoPlayerView: StyledPlayerView,
        exoPlayer: ApExoPlayer,
        listener: ApFullScreenListener,
        isFullScreen: Boolean
    ) {
        // The check keeps repeated button clicks from showing the dialog again or moving the
        // output twice.
        if (!dialog.isShowing) {
            dialog.show()
            val fullscreenButton: ImageButton =
                (fullScreenExoPlayerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen) as ImageButton)
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_shrink)
            exoPlayer.player?.let {
                // Moves the video surface from the embedded view to the dialog's view without
                // rebuilding the player.
                StyledPlayerView.switchTargetView(
                    it, exoPlayer.playerView, fullScreenExoPlayerView
                )
            }
            listener.onFullScreenStateChange(true)
        }
    }

    /**
     * Mirrors showFullScreen in reverse: it restores the expand icon, moves the output back,
     * notifies the listener and only then dismisses the dialog.
     */
    private fun exitFullScreen(
        exoPlayerView: ApExoPlayer,
        listener: ApFullScreenListener,
        dialog: FullScreenDialog,
        fullScreenExoPlayerView: StyledPlayerView,
        isFullScreen: Boolean
    ) {
        val fullscreenButton: ImageButton =
            (exoPlayerView.playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen) as ImageButton)
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_expand)
        exoPlayerView.player?.let {
            StyledPlayerView.switchTargetView(
                it, fullScreenExoPlayerView, exoPlayerView.playerView
            )
        }
        listener.onFullScreenStateChange(false)
        dialog.dismiss()
    }

    /**
     * Moves the output away from playerView to targetView and remembers the target for
     * placeOriginalPlayer.
     */
    fun switchPlayer(targetView: StyledPlayerView) {
        ApLogReporter.logDebug(TAG, "Video player Switched to Other")
        currentTargetView = targetView
        player?.let{
            StyledPlayerView.switchTargetView(it, playerView, targetView)
        }
    }

    /**
     * Moves the output from the remembered target back to playerView.
     */
    fun placeOriginalPlayer() {
        ApLogReporter.logDebug(TAG, "Video player Switched to Original")
        player?.let {
            StyledPlayerView.switchTargetView(it, currentTargetView, playerView)
        }
        currentTargetView = null
    }
}
