package com.sellerio.apmobilesdk.interfaces;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * onNativeAd is the only abstract method, so this listener can be written as a lambda.
 */
public interface ApNativeListener {
    // Mandatory callback method that must be implemented
    void onNativeAd(NativeAd nativeAd);

    // Optional callback methods with default empty implementations
    default void onAdLoaded() {
    }

    default void onAdOpened() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    default void onAdImpression() {
    }

    /**
     * The default onError does nothing, so failures go unseen unless it is overridden.
     */
    default void onError(int code, String message) {
    }

    default void onWarning(int code, String message) {
    }
}
