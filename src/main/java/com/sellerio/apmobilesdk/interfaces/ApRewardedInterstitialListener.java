package com.sellerio.apmobilesdk.interfaces;

/**
 * Two abstract methods, so this listener cannot be written as a lambda.
 */
public interface ApRewardedInterstitialListener {
  // Mandatory callback method that must be implemented
  void onUserEarnedReward(String rewardType, int rewardAmount);

  // Callback method that must be implemented to handle ad completion
  void onComplete();

  // Optional methods with default empty implementations, allowing implementations to override when needed
  default void onAdImpression() {
  }

  default void onAdClicked() {
  }

  default void onAdShowedFullScreenContent() {
  }

  default void onAdDismissedFullScreenContent() {
  }

  default void onAdNotLoadedYet() {
  }

  /**
   * The default onError and onWarning do nothing, so errors are dropped unless overridden.
   */
  default void onError(int code, String message) {
  }

  default void onWarning(int code, String message) {
  }
}
