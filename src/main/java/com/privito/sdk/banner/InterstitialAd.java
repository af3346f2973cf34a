package com.privito.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.List;

/**
 * Interstitial ad whose show can be requested together with the load, either right away or after a
 * delay given by the mediation response.
 */
public class InterstitialAd extends BannerAd {
    @NonNull
    private final MediationAdapterRegistry.FullScreenAdAdapterParams adapterParams;

    /**
     * Creates a new instance with a type of {@link BannerType#FULLSCREEN}.
     *
     * @param context   Activity that hosts the ad.
     * @param adUnitId  Identifier for the Ad Unit to display ad content from.
     * @param adEventCallback Callback to receive events of loading full screen ads.
     */
    public InterstitialAd(@NonNull final Activity context, @NonNull final String adUnitId, @Nullable final AdEventCallback adEventCallback) {
        super(context, new BannerConfig(adUnitId, BannerType.FULLSCREEN), adEventCallback);
        adapterParams = new MediationAdapterRegistry.FullScreenAdAdapterParams(context, bannerConfig, new InterstitialBannerListener());
    }

    /**
     * Creates a new instance with a type of {@link BannerType#FULLSCREEN}.
     *
     * @param activity  Activity that hosts the ad.
     * @param adUnitId  Identifier for the Ad Unit to display ad content from.
     */
    public InterstitialAd(Activity activity, @NonNull final String adUnitId) {
        this(activity, adUnitId, null);
    }

    @CallSuper
    @UiThread
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        if (handler != null) {
            // Pausing drops a pending delayed show. This class does not repost it on resume.
            handler.removeCallbacks(delayedShowTask);
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        PrivitoLogger.info("Destroy banner ID: " + bannerConfig.getAdUnitId());
    }

    /**
     * Loads a new interstitial ad.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @Override
    @UiThread
    public void loadAd() {
        // Clears both show flags so that a plain load never shows an ad left pending by an earlier
        // loadAndShow call.
        showWhenLoaded = false;
        showWithDelay = false;
        if (handler != null) {
            handler.removeCallbacks(delayedShowTask);
        }
        super.loadAd();
    }

    /**
     * Loads a new interstitial ad and show when it loaded.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAndShow() {
        showWhenLoaded = true;
        showWithDelay = false;
        super.loadAd();
    }

    /**
     * Loads a new interstitial ad and shows it after it loaded,
     * waiting the delay in seconds given by the mediation response.
     * If that delay is negative, the ad isn't shown.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAndShowWithDelay() {
        showWhenLoaded = true;
        showWithDelay = true;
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

    @Override
    public void loadMediationSuccess(@NonNull MediationResponse response) {
        // Stored before delegating so that the delay is already set when the load-complete
        // callback reads it.
        delaySeconds = response.getDelaySeconds();
        super.loadMediationSuccess(response);
    }

    protected class InterstitialBannerListener extends BannerAdListener {
        @Override
        public void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);
            bannerLoaded = true;
            if (showWhenLoaded) {
                // The handler is created on first use and is bound to the main looper, whichever
                // thread delivers the callback.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }

                if (showWithDelay) {
                    // A delay of 0 shows the ad at once on the callback thread. A positive delay
                    // posts the show, and a negative delay drops it.
                    if (delaySeconds == 0) {
                        showAd();
                    } else if (delaySeconds > 0) {
                        // Seconds are turned into milliseconds in long arithmetic, so a delay of 5
                        // becomes 5000 ms.
                        handler.postDelayed(delayedShowTask, delaySeconds * 1000L);
                    } else {
                        PrivitoLogger.debug("Banner isn't valid. Time for showing is out.");
                    }
                } else {
                    // Even without a delay the show is posted, so it runs on the main looper after
                    // this callback returns.
                    handler.post(delayedShowTask);
                }
            }
        }

        @Override
        public void onFailedToLoad(@NonNull MediationCommand mediationCommand, @NonNull AdapterStatus adapterStatus) {
            // Cleared before delegating so that a queued show task finds nothing to show.
            bannerLoaded = false;
            super.onFailedToLoad(mediationCommand, adapterStatus);
        }

        @Override
        public void onBannerShow(@NonNull MediationCommand mediationCommand, @NonNull List<String> callbackUrls) {
            // Once shown, the ad no longer counts as loaded, so a later show task does nothing.
            bannerLoaded = false;
            super.onBannerShow(mediationCommand, callbackUrls);
        }
    }

    private int delaySeconds;
    private boolean showWhenLoaded;
    private boolean showWithDelay;
    @Nullable
    private Handler handler;
    private boolean bannerLoaded;

    @NonNull
    private final Runnable delayedShowTask = new Runnable() {
        @Override
        public void run() {
            // A task that fires after a failure or a show finds bannerLoaded false and does
            // nothing.
            if (bannerLoaded) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                });
                if (handler != null) {
                    // Drops any other queued copy of this task, so one load leads to at most one
                    // show.
                    handler.removeCallbacks(this);
                }
            }
        }
    };
}
