package com.sellerio.apmobilesdk.interfaces;

import com.sellerio.apmobilesdk.objects.ApInitError;

/**
 * Implemented by the app and passed to the SDK's initialisation.
 */
public interface ApInitListener {
    /**
     * Called once initialisation ends; the error is null on a clean start.
     */
    void onInitComplete(boolean isInitialised, ApInitError apInitError);
}
