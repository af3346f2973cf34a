/*
 * Banner ad callbacks where every method has an empty default, so a listener overrides only the
 * events it needs and an empty implementation compiles.
 */
package com.sellerio.apmobilesdk.interfaces;

public interface ApBannerListener {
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

    default void onError(int code, String message) {
    }

    default void onWarning(int code, String message) {
    }
}
