/*
 * Single callback that receives the new full-screen state as a boolean.
 */
package com.sellerio.apmobilesdk.interfaces;

public interface ApFullScreenListener {
    void onFullScreenStateChange(boolean isFullScreen);
}
