package com.privito.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.CallbackService;
import com.privito.sdk.insights.InsightsManager;
import com.privito.sdk.listeners.AdCallback;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.Latency;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.HandshakeRequest;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.MediationRequest;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Base of every ad: makes the handshake and the mediation request of its ad unit, tries the
 * commands of the reply in order through the adapters that the registry builds, and reports each
 * adapter's outcome, impression and click to the server and to the app's callbacks.
 */
public abstract class BannerAd {

    @NonNull
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    public final String id = UUID.randomUUID().toString();
    @NonNull
    protected final Context context;
    @NonNull
    protected final BannerConfig bannerConfig;
    @Nullable
    protected final AdCallback adCallback;
    @Nullable
    protected final AdEventCallback adEventCallback;
    @NonNull
    protected AdState state = AdState.INITIAL;
    @Nullable
    protected MediationAdapter adapter;

    @Nullable
    private Loader loader;
    @Nullable
    private MediationResponse response;
    private int nextCommand;
    private long loadStartMillis;
    private long loadedAtMillis;
    @NonNull
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.interruptLoadAd(AdapterStatus.TIMEOUT);
            }
        }
    };

    protected BannerAd(@NonNull Context context, @NonNull BannerConfig bannerConfig, @Nullable AdEventCallback adEventCallback) {
        this(context, bannerConfig, null, adEventCallback);
    }

    protected BannerAd(@NonNull Context context, @NonNull BannerConfig bannerConfig,
                       @Nullable AdCallback adCallback, @Nullable AdEventCallback adEventCallback) {
        this.context = context;
        this.bannerConfig = bannerConfig;
        this.adCallback = adCallback;
        this.adEventCallback = adEventCallback;
    }

    @NonNull
    protected abstract MediationAdapterRegistry.AdapterParams getAdapterParams();

    @NonNull
    private AdUnitStorage storage() {
        return AdUnitStorage.getInstance(bannerConfig.getAdUnitId(), bannerConfig.getType());
    }

    protected void changeState(@NonNull AdState state) {
        this.state = state;
    }

    public boolean isReady() {
        return (state == AdState.LOADED || state == AdState.SHOW) && adapter != null
                && !storage().isTtlExpired(loadedAtMillis);
    }

    /**
     * Asks the server for ads, unless a do-not-disturb time or the wait after an impression or a
     * click is running; those end as an empty response.
     */
    @UiThread
    public void loadAd() {
        final AdUnitStorage storage = storage();
        if (storage.isDoNotDisturb() || !storage.isRequestTimeoutElapsed()) {
            PrivitoLogger.info("Ad unit " + bannerConfig.getAdUnitId() + " waits " + storage.getRequestTimeoutRemainingSeconds() + " s");
            onResponseStatus(ResponseStatus.EMPTY);
            return;
        }
        clearAdapter();
        changeState(AdState.LOADING);
        if (loader == null) {
            loader = new Loader(InsightsManager.getInstance().getConfig().threadName + "_" + bannerConfig.getType());
        }
        loader.startLoading(new MediationLoadable(), new Loader.Callback() {
            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                final MediationResponse reply = ((MediationLoadable) loadable).response;
                if (reply.getStatus() == ResponseStatus.OK) {
                    onResponseStatus(ResponseStatus.OK);
                    loadMediationSuccess(reply);
                } else {
                    if (reply.getStatus() == ResponseStatus.EMPTY) {
                        storage().setDoNotDisturbByEmptyResponse();
                    } else {
                        // The key may be what the server refused: the next request makes a new handshake.
                        storage().setDoNotDisturbByErrorResponse();
                        storage().resetHandshake();
                    }
                    changeState(AdState.INITIAL);
                    onResponseStatus(reply.getStatus());
                }
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                changeState(AdState.INITIAL);
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                PrivitoLogger.error("Mediation request failed: " + e.getMessage());
                storage().resetHandshake();
                changeState(AdState.INITIAL);
                onResponseStatus(ResponseStatus.ERROR);
            }
        });
    }

    /**
     * A reply with ads: its commands are tried in order.
     */
    public void loadMediationSuccess(@NonNull MediationResponse response) {
        this.response = response;
        nextCommand = 0;
        loadNextCommand();
    }

    private void loadNextCommand() {
        final List<MediationCommand> commands = response == null ? null : response.getCommands();
        while (commands != null && nextCommand < commands.size()) {
            final MediationCommand command = commands.get(nextCommand++);
            try {
                adapter = getAdapterParams().create(command);
                adapter.loadAd();
                return;
            } catch (InvalidConfigurationException e) {
                PrivitoLogger.info("No adapter for " + command.getAdapterName() + ": " + e.getMessage());
                adapter = null;
                postExternalNetwork(command, AdapterStatus.NOT_AVAILABLE, null);
            }
        }
        changeState(AdState.INITIAL);
        onResponseStatus(ResponseStatus.EMPTY);
    }

    /**
     * Tells the callbacks of a reply without ads or a failed request.
     */
    @CallSuper
    protected void onResponseStatus(@NonNull ResponseStatus responseStatus) {
        if (responseStatus != ResponseStatus.OK) {
            if (adCallback != null) {
                adCallback.onAdFailed(this, responseStatus);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdFailed(responseStatus);
            }
        }
    }

    @UiThread
    public void showAd() {
        if (isReady()) {
            adapter.showAd();
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". State is " + state);
        }
    }

    @UiThread
    public void clear() {
        clearAdapter();
        changeState(AdState.INITIAL);
    }

    private void clearAdapter() {
        mainHandler.removeCallbacks(timeoutTask);
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @UiThread
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @UiThread
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @UiThread
    public void onActivityDestroyed() {
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
        clearAdapter();
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Nullable
    private Latency latency() {
        return loadStartMillis == 0 ? null : new Latency(loadStartMillis);
    }

    private void postExternalNetwork(@NonNull MediationCommand command, @NonNull AdapterStatus status, @Nullable Latency latency) {
        final String key = storage().getHandshakeKey();
        if (key != null && response != null) {
            CallbackService.postExternalNetwork(context, bannerConfig.getAdUnitId(), bannerConfig.getType(), key,
                    command.getAdapterName(), response.getToken(), status, latency);
        }
    }

    public enum AdState {
        INITIAL, LOADING, LOADED, SHOW, CLICK
    }

    /**
     * Runs the handshake when needed, then the mediation request.
     */
    private class MediationLoadable implements Loader.Loadable {
        MediationResponse response;

        @Override
        public void load() throws IOException {
            HandshakeRequest.ensure(context, bannerConfig);
            final String key = storage().getHandshakeKey();
            response = new MediationRequest(bannerConfig, key == null ? "" : key).send(context);
        }

        @Override
        public boolean isLoadCanceled() {
            return false;
        }
    }

    /**
     * What the adapter of the current command reports.
     */
    protected class BannerAdListener implements MediationAdapter.Listener {

        protected BannerAdListener() {
        }

        @Override
        public void onStartLoad(@NonNull MediationCommand command, @NonNull NetworkTimeout networkTimeout) {
            loadStartMillis = SystemClock.uptimeMillis();
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, networkTimeout.delayMillis);
        }

        @Override
        public void onFailedToLoad(@NonNull MediationCommand command, @NonNull AdapterStatus reason) {
            postExternalNetwork(command, reason, latency());
            clearAdapter();
            loadNextCommand();
        }

        @Override
        public void onBannerLoaded(@NonNull MediationCommand command) {
            mainHandler.removeCallbacks(timeoutTask);
            loadedAtMillis = SystemClock.uptimeMillis();
            changeState(AdState.LOADED);
            postExternalNetwork(command, AdapterStatus.LOADED, latency());
            if (adCallback != null) {
                adCallback.onAdLoaded(BannerAd.this);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdLoaded();
            }
        }

        @Override
        public void onBannerShow(@NonNull MediationCommand command, @NonNull List<String> impressionUrls) {
            changeState(AdState.SHOW);
            final String key = storage().getHandshakeKey();
            if (key != null && response != null) {
                CallbackService.postImpression(context, bannerConfig.getAdUnitId(), bannerConfig.getType(), key,
                        command.getAdapterName(), response.getToken(), impressionUrls, latency());
            }
            storage().startRequestTimeoutByImpression();
            if (adCallback != null) {
                adCallback.onAdOpened(BannerAd.this);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdOpened();
            }
        }

        @Override
        public void onBannerClicked(@NonNull MediationCommand command, @NonNull List<String> href, @NonNull List<String> clicks) {
            changeState(AdState.CLICK);
            final String key = storage().getHandshakeKey();
            if (key != null && response != null) {
                CallbackService.postClick(context, bannerConfig.getAdUnitId(), bannerConfig.getType(), key,
                        command.getAdapterName(), response.getToken(), clicks);
            }
            storage().startRequestTimeoutByClick();
            if (adCallback != null) {
                adCallback.onAdClicked(BannerAd.this);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdClicked();
            }
        }

        @Override
        public void onBannerClose(@NonNull MediationCommand command) {
            if (adCallback != null) {
                adCallback.onAdClosed(BannerAd.this);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete(@NonNull MediationCommand command) {
            final String key = storage().getHandshakeKey();
            if (key != null && response != null) {
                CallbackService.postVideoCompleted(context, bannerConfig.getAdUnitId(), bannerConfig.getType(), key,
                        command.getAdapterName(), response.getToken());
            }
            if (adCallback != null) {
                adCallback.onAdCompleted(BannerAd.this);
            }
            if (adEventCallback != null) {
                adEventCallback.onAdCompleted();
            }
        }
    }
}
