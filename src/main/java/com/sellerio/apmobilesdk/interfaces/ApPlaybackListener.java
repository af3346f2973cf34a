/*
 * Single callback, with no arguments, for a video that has finished.
 */
package com.sellerio.apmobilesdk.interfaces;

public interface ApPlaybackListener {
    void onVideoFinished();
}
