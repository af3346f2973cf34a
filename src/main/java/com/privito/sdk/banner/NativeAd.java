/*
 * Wraps a native mediation ad whose content is drawn into a NativeAdView once it has loaded. The
 * lifecycle overrides track whether the host is resumed, and showAd renders only while the host is
 * resumed and the stored view is visible. Every render path ends in the three-argument
 * renderAdView, which hands the view to the adapter only when isReady() and an adapter exists.
 * Each mediation response's video flag is written into adapterParams before the base class goes
 * on, so the adapter params carry it. Builder gathers a unit id, a view or view builder,
 * attributes and a callback, and build creates the view first and then the NativeAd.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdCallback;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.Dumpable;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.PhasedLoadable;
import com.privito.sdk.mediation.StandaloneVisibilityChecker;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.utils.PrivitoLogger;

/**
 * Used to load Native ads.
 *
 * @see AdEventCallback
 */
public class NativeAd extends BannerAd {

    /**
     * Handed to the base class through getAdapterParams; it carries the NativeBannerListener and
     * the optional phased listener, and its video-allowed flag is rewritten on every mediation
     * response.
     */
    @NonNull
    @VisibleForTesting
    /*package*/ final MediationAdapterRegistry.NativeAdAdapterParams adapterParams;
    /**
     * Default checker, created once per ad, used by showAd and the one-argument renderAdView when
     * the caller gives none.
     */
    @NonNull
    private final StandaloneVisibilityChecker visibilityChecker;

    /**
     * View used by showAd and the no-argument renderAdView; it is set to null on destroy and
     * clear, after which both of those only log.
     */
    @Nullable
    private NativeAdView adView;
    /**
     * Set before the base resume call and cleared only after the base pause call, so a showAd
     * reached from inside either base call still sees the host as resumed.
     */
    private boolean resumed;

    @UiThread
    @Override
    public void onActivityResumed() {
        resumed = true;
        super.onActivityResumed();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        resumed = false;
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        adView = null;
    }

    @UiThread
    @Override
    public void clear() {
        super.clear();
        adView = null;
    }

    @UiThread
    @Override
    public void showAd() {
        // All three checks must pass: for example, a view set to GONE or INVISIBLE while resumed
        // is only logged, and nothing is rendered.
        if (resumed && (adView != null) && (adView.getVisibility() == View.VISIBLE)) {
            renderAdView(adView, visibilityChecker);
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
        }
    }

    @UiThread
    public void renderAdView(@NonNull final NativeAdView nativeAdView, @NonNull VisibilityChecker visibilityChecker) {
        // Rendering needs both the base ready state and a non-null adapter; otherwise the current
        // state is logged so the cause shows in the log.
        if (isReady() && adapter != null) {
            //noinspection unchecked
            adapter.renderAdView(nativeAdView, visibilityChecker, ImpressionOptions.getImpressionOptions());
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not ready. State is " + state);
        }
    }

    @UiThread
    public void renderAdView(@NonNull final NativeAdView nativeAdView) {
        renderAdView(nativeAdView, visibilityChecker);
    }

    @Nullable
    @UiThread
    public NativeAdView renderAdView () {
        // Unlike showAd, this skips the visibility check and returns the view, so the caller can
        // attach it itself; null means nothing was rendered.
        if (resumed && adView != null) {
            renderAdView(adView);
            return adView;
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
            return null;
        }
    }

    @Override
    @NonNull
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    @Override
    public void loadMediationSuccess(@NonNull MediationResponse response) {
        // Written before the base call so the flag is already in adapterParams when the base class
        // uses the response.
        adapterParams.setVideoAllowed(response.isVideoAllowed());
        super.loadMediationSuccess(response);
    }

    public NativeAd(@NonNull Context context,
                    @NonNull String adUnitId,
                    @Nullable NativeAdView adView,
                    @Nullable AdCallback adCallback,
                    @Nullable PhasedLoadable.Listener phasedListener,
                    @Nullable AdEventCallback adEventCallback) {
        // Both callbacks go to the base class; phasedListener goes only into the adapter params.
        super(context, new BannerConfig(adUnitId, BannerType.NATIVE), adCallback, adEventCallback);
        this.adView = adView;
        this.visibilityChecker = new StandaloneVisibilityChecker();
        this.adapterParams = new MediationAdapterRegistry.NativeAdAdapterParams(context, bannerConfig, phasedListener, new NativeBannerListener());
    }

    public NativeAd(@NonNull Context context,
                    @NonNull String adUnitId,
                    @Nullable NativeAdView adView,
                    @Nullable AdEventCallback adEventCallback) {
        this(context, adUnitId, adView, null, null, adEventCallback);
    }

    /**
     * The new Builder copies the unit id, the stored view and the event callback; attributes and
     * view builders are not copied.
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /*package*/ void dump2(@NonNull Printer pw, @NonNull String prefix) {
        // Produces one line such as "  NativeAd (id:7, state:LOADED) {1b6d3586}", where the braces
        // hold the identity hash in hex, so two instances with the same id can be told apart.
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix)
          .append("NativeAd")
          .append(" (").append(toString()).append(") {")
          .append(Integer.toHexString(System.identityHashCode(this)))
          .append("}");
        pw.println(sb.toString());
        // The adapter is dumped only if it implements Dumpable, indented two more spaces than this
        // ad's line.
        if (adapter instanceof Dumpable) {
            ((Dumpable)adapter).dump(pw, prefix + "  ");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "id:" + id +
                ", state:" + state;
    }

    /**
     * Adds no behaviour of its own; the base listener handles every event.
     */
    private class NativeBannerListener extends BannerAdListener {
        private NativeBannerListener() {
            super();
        }
    }

    // Always returns the same, already created view
    private static class SingleViewBuilder implements NativeAdView.Builder {
        /**
         * Hands back the same instance for every call and ignores the context and parent, so build
         * reuses a view the caller already created.
         */
        @NonNull
        private final NativeAdView adView;
        SingleViewBuilder(@NonNull NativeAdView adView) {
            this.adView = adView;
        }

        @NonNull
        @Override
        public NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            return adView;
        }
    }

    public static class Builder {
        @Nullable
        private String adUnitId;
        @Nullable
        private NativeAdView adView;
        @Nullable
        private NativeAdView.Builder viewBuilder;
        /**
         * Applied to the view in build only when both a view and attributes exist.
         */
        @Nullable
        @VisibleForTesting
        NativeAdView.Attributes attributes;
        @Nullable
        private AdEventCallback callback;

        public Builder() {
        }

        public Builder(@NonNull NativeAd nativeAd) {
            adUnitId = nativeAd.bannerConfig.getAdUnitId();
            adView = nativeAd.adView;
            callback = nativeAd.adEventCallback;
        }

        @NonNull
        public Builder setAdUnitId(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        public Builder setAdView(@NonNull final NativeAdView adView) {
            // The view is wrapped as a view builder rather than stored in adView, so in build it
            // replaces any view copied from an existing ad.
            this.viewBuilder = new SingleViewBuilder(adView);
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull final NativeAdView.Builder viewBuilder) {
            this.viewBuilder = viewBuilder;
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull final NativeAdView.Builder viewBuilder, @Nullable final NativeAdView.Attributes attributes) {
            // Overwrites the attributes even with null, whereas setAdViewAttributes keeps the old
            // attributes when given null.
            this.viewBuilder = viewBuilder;
            this.attributes = attributes;
            return this;
        }

        @NonNull
        public Builder setAdViewAttributes(@Nullable final NativeAdView.Attributes attributes) {
            if (attributes != null) {
                this.attributes = attributes;
            }
            return this;
        }

        @NonNull
        public Builder setCallback(@Nullable AdEventCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         *
         * @param context The Context the view is running in, through which
         *                it can, for example, access the Resources.
         * @return A new NativeAd instance
         */
        @NonNull
        public NativeAd build(@NonNull Context context) {
            // TextUtils.isEmpty treats both null and "" as missing, so either one throws.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }

            // A view builder takes precedence over a view copied by the copy constructor; null is
            // passed as parent, so the view is created unattached.
            if (viewBuilder != null) {
                adView = viewBuilder.createAdView(context, null);
            }

            // Attributes are only applied to an existing view and are dropped when there is none.
            if (adView != null && attributes != null) {
                adView.setAttributes(attributes);
            }

            // The four-argument constructor passes null for both the AdCallback and the phased
            // listener.
            return new NativeAd(context, adUnitId, adView, callback);
        }
    }

}
