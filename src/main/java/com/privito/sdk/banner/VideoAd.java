package com.privito.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.List;

/**
 * Load and show video ads.
 * {@code VideoAd} loads advertisement content from the network and shows it.
 * <p/>
 * Ad show flow:
 * {@link #loadAd()} - loads the ad; call {@link #showAd()} to show it.
 * <br>
 * {@link #loadAndShow()} - loads the ad and shows it as soon as it is loaded.
 * <p/>
 * Example:
 * <blockquote>
 * <pre>
 * <p/>
 * protected void onDestroy() {
 *   super.onDestroy();
 *   videoAd.onActivityDestroyed();
 * }
 * <p/>
 * protected void onPause() {
 *   super.onPause();
 *   videoAd.onActivityPaused();
 * }
 * <p/>
 * protected void onResume() {
 *   super.onResume();
 *   videoAd.onActivityResumed();
 * }
 * </pre>
 * <p/>
 * <pre>
 * <p/>
 * public void load() {
 *   videoAd.loadAd();
 * }
 * <p/>
 * public void loadAndShow() {
 *   videoAd.loadAndShow();
 * }
 * </pre>
 * </blockquote>
 */
public class VideoAd extends BannerAd {
  @NonNull
  private final MediationAdapterRegistry.VideoAdAdapterParams adapterParams;
  @Nullable
  private Handler handler;
  public boolean show; // true if loadAndShow called
  private boolean bannerLoaded; // true only if banner loaded

  @NonNull
  private final Runnable showWhenLoadedTask =  new Runnable() {
    @Override
    public void run() {
      // The task does nothing until a banner is loaded. Once one is, it posts showAd to the main
      // handler and removes itself from the local handler.
      if (bannerLoaded) {
        BannerAd.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            showAd();
          }
        });
        if (handler != null) {
          handler.removeCallbacks(this);
        }
      }
    }
  };

  /**
   * Creates a new {@code VideoAd}.
   *
   * @param activity           current activity
   * @param adUnitId           ad unit ID
   * @param closeButtonEnabled {@code true} if the close button should be enabled
   * @param adEventCallback    event callback
   */
  public VideoAd(@NonNull Activity activity, @NonNull String adUnitId, boolean closeButtonEnabled, @Nullable AdEventCallback adEventCallback) {
    super(activity, new BannerConfig(adUnitId, BannerType.VIDEO), adEventCallback);
    adapterParams = new MediationAdapterRegistry.VideoAdAdapterParams(activity, bannerConfig, closeButtonEnabled, new VideoAdListener());
  }

  /**
   * Creates a new {@code VideoAd}.
   *
   * @param activity           current activity
   * @param adUnitId           ad unit ID
   */
  public VideoAd(@NonNull Activity activity, @NonNull String adUnitId) {
    this(activity, adUnitId, null);
  }

  /**
   * Creates a new {@code VideoAd}.
   *
   * @param activity           current activity
   * @param adUnitId           ad unit ID
   * @param closeButtonEnabled {@code true} if the close button should be enabled
   */
  public VideoAd(@NonNull Activity activity, @NonNull String adUnitId, boolean closeButtonEnabled) {
    this(activity, adUnitId, closeButtonEnabled, null);
  }

  /**
   * Creates a new {@code VideoAd}.
   *
   * @param activity           current activity
   * @param adUnitId           ad unit ID
   * @param adEventCallback    event callback
   */
  public VideoAd(@NonNull Activity activity, @NonNull String adUnitId, @Nullable AdEventCallback adEventCallback) {
    this(activity, adUnitId, false, adEventCallback);
  }

  @UiThread
  @Override
  public void onActivityResumed() {
    // Returning from a click resets the state to INITIAL, and this happens before the superclass
    // handles the resume.
    if (state == AdState.CLICK) {
      changeState(AdState.INITIAL);
    }
    super.onActivityResumed();
  }

  @CallSuper
  @UiThread
  @Override
  public void onActivityPaused() {
    super.onActivityPaused();
    if (handler != null) {
      // Pausing drops any pending auto-show, so an ad is not shown while the activity is in the
      // background.
      handler.removeCallbacks(showWhenLoadedTask);
    }
  }

  @UiThread
  @Override
  public void onActivityDestroyed() {
    super.onActivityDestroyed();
    PrivitoLogger.info("Destroy banner ID: " + bannerConfig.getAdUnitId());
  }

  @UiThread
  @Override
  @RequiresPermission(android.Manifest.permission.INTERNET)
  public void loadAd() {
    // A plain load clears a pending show request left by an earlier loadAndShow call.
    show = false;
    super.loadAd();
  }

  /**
   * Loads ad from the network. Shows the ad as soon as it is loaded.
   */
  @UiThread
  @RequiresPermission(android.Manifest.permission.INTERNET)
  public void loadAndShow() {
    // Setting this flag makes the load callback show the ad as soon as it arrives.
    show = true;
    super.loadAd();
  }

  @UiThread
  @Override
  public void showAd() {
    super.showAd();
  }

  @NonNull
  @Override
  protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
    return adapterParams;
  }

  protected class VideoAdListener extends BannerAdListener {
    protected VideoAdListener() {
      super();
    }

    @Override
    public void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
      super.onBannerLoaded(mediationCommand);

      // The flag is set before the show task is posted, so the task sees the banner as loaded when
      // it runs.
      bannerLoaded = true;
      if (show) {
        if (handler == null) {
          // The handler is created lazily, on the thread that delivers the load callback.
          handler = new Handler();
        }
        handler.post(showWhenLoadedTask);
      }
    }

    @Override
    public void onFailedToLoad(@NonNull MediationCommand mediationCommand, @NonNull AdapterStatus adapterStatus) {
      bannerLoaded = false;
      super.onFailedToLoad(mediationCommand, adapterStatus);
    }

    @Override
    public void onBannerShow(@NonNull MediationCommand mediationCommand, @NonNull List<String> callbackUrls) {
      // Once an ad has been shown it no longer counts as loaded. A later show task will not show
      // it again until a new load succeeds.
      bannerLoaded = false;
      super.onBannerShow(mediationCommand, callbackUrls);
    }
  }
}
