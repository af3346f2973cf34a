/*
 * Shows a standard banner in a given container and reloads it on a timer. After a banner loads,
 * the listener posts showAd to the main handler; showAd goes on only while the container is
 * visible, and it marks the timer loaded first. The refresh interval comes from each mediation
 * response in seconds, is stored in milliseconds, and falls back to 30000 ms when it is not
 * positive. AutoRefreshTimer keeps at most one pending reload, scheduled only while auto refresh
 * is enabled, a load has finished and the host is not paused; when it fires it calls loadAd. Pause
 * and destroy stop the schedule, and resume restarts it.
 */
package com.privito.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.utils.PrivitoLogger;
import com.privito.sdk.utils.ViewUtils;

import java.util.List;

/**
 * Used to load Banner ads.
 *
 * @see AdEventCallback
 */
public class StandardAd extends BannerAd {
    @NonNull
    private final AutoRefreshTimer refreshTimer;
    /**
     * Checked for visibility before each show and passed to the adapter params.
     */
    @NonNull
    private final ViewGroup container;

    @NonNull
    private final MediationAdapterRegistry.StandardAdAdapterParams adapterParams;

    public StandardAd(@NonNull Activity context,
                      @NonNull ViewGroup container,
                      @NonNull String adUnitId) {
        // Defaults to the 320x50 size and no callback.
        this(context, container, adUnitId, BannerSize.BANNER_SIZE_320x50, null);
    }

    public StandardAd(@NonNull Activity context,
                      @NonNull ViewGroup container,
                      @NonNull String adUnitId,
                      @Nullable AdEventCallback callback) {
        this(context, container, adUnitId, BannerSize.BANNER_SIZE_320x50, callback);
    }

    public StandardAd(@NonNull Activity context,
                      @NonNull ViewGroup container,
                      @NonNull String adUnitId,
                      @NonNull BannerSize bannerSize,
                      @Nullable AdEventCallback callback) {
        super(context, new BannerConfig(adUnitId, BannerType.STANDARD, bannerSize), callback);
        this.container = container;
        // Each timer firing starts a full loadAd on this ad, including a fresh mediation request.
        this.refreshTimer = new AutoRefreshTimer(new AutoRefreshTimer.RefreshListener() {
            @Override
            public void onRefresh() {
                StandardAd.this.loadAd();
            }
        });
        this.adapterParams = new MediationAdapterRegistry.StandardAdAdapterParams(context, bannerConfig, container, new StandardBannerListener());
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        super.onActivityResumed();

        // Coming back after a click: the interval is set to 0, so getRefreshInterval falls back to
        // 30000 ms until the next response sets a new value, and a reload starts at once.
        if (state == AdState.CLICK) {
            refreshTimer.setRefreshInterval(0);
            loadAd();
        }

        // Runs after any reload above, so the schedule is re-evaluated with the host no longer
        // marked paused.
        refreshTimer.resumeRefresh();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        refreshTimer.pauseRefresh();
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        refreshTimer.pauseRefresh();
    }

    @Override
    public void showAd() {
        // If the container is hidden, the banner is not shown and the timer is not marked loaded
        // from here; marking it loaded before the base show lets a refresh be scheduled.
        if (ViewUtils.isViewVisible(container)) {
            refreshTimer.markLoaded();
            super.showAd();
        }
    }

    /**
     * Used to disable/enable auto refresh for banner ad
     *
     * @param enable true to enable auto refresh, false to disable
     */
    public void setAutorefreshEnabled(boolean enable) {
        // Re-evaluates the schedule right away: disabling removes a pending refresh, and enabling
        // can post one if the other conditions hold.
        refreshTimer.setAutoRefreshEnabled(enable);
        PrivitoLogger.debug("Auto refresh for standard banner set to " + enable);
    }

    public boolean isAutoRefreshEnable() {
        return refreshTimer.isAutoRefreshEnabled();
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    @Override
    public void loadMediationSuccess(@NonNull MediationResponse response) {
        // Seconds become milliseconds, e.g. 45 becomes 45000; 0 or a negative value gives 0 or
        // less, which getRefreshInterval replaces with 30000.
        refreshTimer.setRefreshInterval(response.getRefreshSeconds() * 1000);
        super.loadMediationSuccess(response);
    }

    @Override
    protected void onResponseStatus(@NonNull ResponseStatus responseStatus) {
        super.onResponseStatus(responseStatus);
        // Marking loaded on every response status lets refresh continue even when no banner is
        // shown.
        refreshTimer.markLoaded();
    }

    private class StandardBannerListener extends BannerAdListener {
        private StandardBannerListener() {
            super();
        }

        @Override
        public void onStartLoad(@NonNull MediationCommand mediationCommand, @NonNull NetworkTimeout networkTimeout) {
            super.onStartLoad(mediationCommand, networkTimeout);
        }

        @Override
        public void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);
            // Posted instead of called directly, so showAd runs on the main handler's thread after
            // this callback returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }

        @Override
        public void onFailedToLoad(@NonNull MediationCommand mediationCommand, @NonNull AdapterStatus adapterStatus) {
            super.onFailedToLoad(mediationCommand, adapterStatus);
            // A failed load still counts as finished, so the next refresh is tried after the usual
            // interval.
            refreshTimer.markLoaded();
        }

        @Override
        public void onBannerShow(@NonNull MediationCommand mediationCommand, @NonNull List<String> callbackUrls) {
            super.onBannerShow(mediationCommand, callbackUrls);
            // After a show the schedule is re-evaluated; it only posts or removes the task when
            // the computed state differs from refreshScheduled.
            refreshTimer.updateRefreshSchedule();
        }
    }

    private static class AutoRefreshTimer {
        @NonNull
        private final Handler handler;
        @NonNull
        private final Runnable refreshRunnable;
        private boolean loadFinished;
        private boolean paused;
        /**
         * -1 means no interval has been set yet; any value of 0 or less reads as 30000 ms.
         */
        private int refreshIntervalMillis = -1;
        /**
         * True while a refresh task is meant to be pending; the task clears it after firing, so
         * the next evaluation can post a new one.
         */
        private boolean refreshScheduled;
        private boolean autoRefreshEnabled = true;

        private interface RefreshListener {
            void onRefresh();
        }

        private AutoRefreshTimer(@NonNull final RefreshListener listener) {
            // A Handler built with no arguments uses the looper of the thread that constructs the
            // ad.
            handler = new Handler();
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The task runs onRefresh only if refreshScheduled is still set, then clears
                    // the flag, so a later markLoaded or resume re-arms it.
                    handler.removeCallbacks(this);
                    if (refreshScheduled) {
                        listener.onRefresh();
                        refreshScheduled = false;
                    }
                }
            };
        }

        private int getRefreshInterval() {
            // Because this always returns a positive value, the interval check in
            // updateRefreshSchedule never turns refresh off.
            return refreshIntervalMillis > 0 ? refreshIntervalMillis : 30000;
        }

        private void setRefreshInterval(int refreshIntervalMillis) {
            this.refreshIntervalMillis = refreshIntervalMillis;
        }

        private void setAutoRefreshEnabled(boolean enable) {
            autoRefreshEnabled = enable;
            updateRefreshSchedule();
        }

        private boolean isAutoRefreshEnabled() {
            return autoRefreshEnabled;
        }

        private void markLoaded() {
            loadFinished = true;
            updateRefreshSchedule();
        }

        private void resumeRefresh() {
            paused = false;
            updateRefreshSchedule();
        }

        private void pauseRefresh() {
            paused = true;
            updateRefreshSchedule();
        }

        private void updateRefreshSchedule() {
            // All four conditions must hold; for example, enabled, loaded and resumed with
            // interval -1 gives true and a 30000 ms delay.
            final boolean enable = autoRefreshEnabled &&
                                    loadFinished &&
                                    !paused &&
                                    getRefreshInterval() > 0;
            // Acts only on a change: a second call with the same inputs neither reposts nor resets
            // the delay.
            if (enable != refreshScheduled) {
                refreshScheduled = enable;
                if (enable) {
                    // Removing before posting ensures at most one refresh task is queued.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, getRefreshInterval());
                    PrivitoLogger.debug("Auto refresh standard banner is enabled: " + getRefreshInterval() + "ms");
                } else {
                    handler.removeCallbacks(refreshRunnable);
                    PrivitoLogger.warn("Auto refresh standard banners disabled");
                }
            }
        }
    }
}
