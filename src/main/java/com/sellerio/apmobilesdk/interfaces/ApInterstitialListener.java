package com.sellerio.apmobilesdk.interfaces;

/**
 * Interface definition for a callback to be invoked when Interstitial ad interactions occur.
 * <p>
 * This interface provides hooks for various ad lifecycle events. Only {@link #onComplete()}
 * must be implemented; all other methods are optional and can be overridden.
 */
public interface ApInterstitialListener {
    // Callback method that must be implemented to handle ad completion
    void onComplete();

    // Additional callback methods for different ad events, each with a default empty implementation
    default void onAdImpression() {
    }

    /**
     * Only onComplete is abstract here, so a lambda can serve as this listener.
     */
    default void onAdClicked() {
    }

    default void onAdShowedFullScreenContent() {
    }

    /**
     * The default bodies do nothing, so events the implementation ignores are simply dropped.
     */
    default void onAdDismissedFullScreenContent() {
    }

    default void onAdNotLoadedYet() {
    }

    default void onError(int code, String message) {
    }

    default void onWarning(int code, String message) {
    }
}
