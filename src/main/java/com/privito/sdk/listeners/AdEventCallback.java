/*
 * Carries the same ad events as AdCallback, but no ad object is passed.
 */
package com.privito.sdk.listeners;

import com.privito.sdk.mediation.ResponseStatus;

public interface AdEventCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdFailed(ResponseStatus error);

    void onAdCompleted();

    void onAdClicked();

    void onAdClosed();
}
