package com.sellerio.apmobilesdk.interfaces;

/**
 * Interface definition for a callback to be invoked when App Open ad interactions occur.
 * <p>
 * This interface provides hooks for various ad lifecycle events. Only {@link #onComplete()}
 * must be implemented; all other methods are optional and can be overridden.
 */
public interface ApAppOpenListener {
    
    /**
     * Mandatory callback method that must be implemented. Called when the ad flow is complete.
     */
    void onComplete();

    /**
     * Called when an ad impression has been recorded.
     */
    default void onAdImpression() {}
    
    /**
     * Called when the user clicks on the ad.
     */
    default void onAdClicked() {}
    
    /**
     * Called when the ad is shown in full-screen content.
     */
    default void onAdShowedFullScreenContent() {}
    
    /**
     * Called when the ad has been dismissed from full-screen content.
     */
    default void onAdDismissedFullScreenContent() {}
    
    /**
     * Called when no ad is loaded and ready to be shown yet.
     */
    default void onAdNotLoadedYet() {}
    
    /**
     * Called when an error occurs.
     * @param code The error code
     * @param message A description of the error
     */
    default void onError(int code, String message) {}
    
    /**
     * Called when a warning occurs.
     * @param code The warning code
     * @param message A description of the warning
     */
    default void onWarning(int code, String message) {}
}
