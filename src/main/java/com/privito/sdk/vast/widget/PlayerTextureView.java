/*
 * Plays one video at a time from a Uri onto this view's texture through a MediaPlayerWrapper.
 * setVideoUri releases the earlier player, builds and wires a new one and calls prepareAsync; the
 * prepared callback stores the video size and starts playback unless pause() was called. The
 * paused and muted flags live on the view, so they carry over to the next video. Leaving the
 * window releases the player unless setDetachedByFullscreen(true) came first.
 */
package com.privito.sdk.vast.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays a video on its texture: prepares it, starts it once prepared and reports each step.
 */
public class PlayerTextureView extends ScalableTextureView {

    @Nullable
    public MediaPlayerWrapper mediaPlayer;
    @Nullable
    private PlayerListener listener;
    /**
     * Set by the error callback only when the error came before the prepared callback; setVideoUri
     * clears it.
     */
    private boolean prepareFailed;
    /**
     * Requested state that outlives each player: pause() during preparation keeps the prepared
     * callback from starting playback.
     */
    private boolean paused;
    private boolean muted;
    /**
     * Covers one detach only; onDetachedFromWindow resets it whether or not it was set.
     */
    private boolean detachedByFullscreen;

    public PlayerTextureView(@NonNull Context context) {
        super(context);
    }

    /** The player draws on the texture as soon as it is available. */
    @Override
    public void setSurfaceTextureListener(@Nullable final SurfaceTextureListener outer) {
        // With a null listener no wrapper is installed, so a player created before the texture
        // existed gets no Surface from here.
        super.setSurfaceTextureListener(outer == null ? null : new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    mediaPlayer.player.setSurface(new Surface(surface));
                }
                outer.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                outer.onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                return outer.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                outer.onSurfaceTextureUpdated(surface);
            }
        });
    }

    public void setListener(@Nullable PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(@NonNull Uri uri) throws IOException {
        release();
        prepareFailed = false;
        // The callbacks below capture this local wrapper, not the field, so they mark the player
        // they belong to even after the field is replaced.
        final MediaPlayerWrapper wrapper = new MediaPlayerWrapper(new MediaPlayer());
        mediaPlayer = wrapper;
        if (listener != null) {
            listener.onMediaPlayerCreated(wrapper);
        }
        final MediaPlayer player = wrapper.player;
        // An IOException here propagates with mediaPlayer already holding the new, unprepared
        // wrapper.
        player.setDataSource(getContext(), uri);
        player.setOnPreparedListener(mp -> {
            wrapper.prepared = true;
            // Only stores the size; the frames are rescaled when updateTextureViewSize is called.
            setContentSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (listener != null) {
                listener.onVideoPrepared();
            }
            if (!paused) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onPlaybackCompleted();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // An error after preparation sets the flag back to false, so it reports only failures
            // to prepare.
            prepareFailed = !wrapper.prepared;
            if (listener != null) {
                listener.onError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        final SurfaceTexture texture = getSurfaceTexture();
        if (texture != null) {
            player.setSurface(new Surface(texture));
        }
        applyVolume();
        if (listener != null) {
            listener.onVideoPrepare();
        }
        player.prepareAsync();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    public boolean isReady() {
        return mediaPlayer != null && mediaPlayer.prepared;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepareFailed() {
        return prepareFailed;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * Clears paused even when the player is not ready, so the prepared callback starts it later;
     * onVideoStarted fires only when playback really starts.
     */
    public void start() {
        paused = false;
        if (isReady()) {
            mediaPlayer.player.start();
            if (listener != null) {
                listener.onVideoStarted();
            }
        }
    }

    public void pause() {
        paused = true;
        if (isPlaying()) {
            mediaPlayer.player.pause();
        }
    }

    /** Plays on after a pause; false when there is nothing prepared to play. */
    public boolean resume() {
        // Same start as start() but without onVideoStarted.
        paused = false;
        if (isReady()) {
            mediaPlayer.player.start();
            return true;
        }
        return false;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** While moved to or from full screen, the player survives the detach from its window. */
    public void setDetachedByFullscreen(boolean detached) {
        detachedByFullscreen = detached;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!detachedByFullscreen) {
            release();
        }
        detachedByFullscreen = false;
        super.onDetachedFromWindow();
    }

    public void release() {
        if (mediaPlayer != null) {
            // Clearing prepared first means anyone still holding the wrapper sees it as not ready.
            mediaPlayer.prepared = false;
            mediaPlayer.player.release();
            mediaPlayer = null;
        }
    }

    /**
     * Call order for a video: onMediaPlayerCreated, onVideoPrepare just before prepareAsync, then
     * onVideoPrepared and, unless paused, onVideoStarted; onError may replace or follow them.
     */
    public interface PlayerListener {
        void onMediaPlayerCreated(@NonNull MediaPlayerWrapper mediaPlayer);

        void onVideoPrepare();

        void onVideoPrepared();

        void onVideoStarted();

        void onPlaybackCompleted();

        void onError();
    }
}
