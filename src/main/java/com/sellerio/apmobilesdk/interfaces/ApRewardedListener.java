package com.sellerio.apmobilesdk.interfaces;

/**
 * onUserEarnedReward and onComplete must both be implemented, which rules out a lambda.
 */
public interface ApRewardedListener {
  // Mandatory callback method that must be implemented to handle rewards
  void onUserEarnedReward(String type, int amount);
  
  // Callback method that must be implemented to handle ad completion
  void onComplete();
  
  // Additional callback methods for various ad lifecycle events with default implementations
  default void onAdImpression() {}
  default void onAdClicked() {}
  default void onAdShowedFullScreenContent() {}
  default void onAdDismissedFullScreenContent() {}
  default void onAdNotLoadedYet() {}
  /**
   * Left as a no-op, errors pass silently unless the implementation overrides it.
   */
  default void onError(int code, String message) {}
  default void onWarning(int code, String message) {}
}
