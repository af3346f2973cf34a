package com.privito.sdk.vast.widget;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

/**
 * The player's MediaPlayer, with the state its users ask about.
 */
public class MediaPlayerWrapper {

    @NonNull
    final MediaPlayer player;
    /**
     * Set by PlayerTextureView on prepare and cleared before release, so these getters don't query
     * an unprepared or released player.
     */
    boolean prepared;

    MediaPlayerWrapper(@NonNull MediaPlayer player) {
        this.player = player;
    }

    /** Playback position in ms, 0 before the video is prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }
}
