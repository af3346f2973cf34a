/*
 * Receives the life-cycle events of an ad: load, open, failure with a status, completion, click
 * and close. Each call passes the ad object.
 */
package com.privito.sdk.listeners;

import android.support.annotation.NonNull;

import com.privito.sdk.mediation.ResponseStatus;

public interface AdCallback {
    void onAdLoaded(@NonNull Object ad);

    void onAdOpened(@NonNull Object ad);

    void onAdFailed(@NonNull Object ad, ResponseStatus error);

    void onAdCompleted(@NonNull Object ad);

    void onAdClicked(@NonNull Object ad);

    void onAdClosed(@NonNull Object ad);
}
