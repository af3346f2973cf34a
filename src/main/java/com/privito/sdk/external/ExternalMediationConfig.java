/*
 * Four buildAdapter overloads, told apart by their parameters, map one ad format and a command
 * type to an adapter. A banner gets HtmlAdapter drawing into the given container. A video gets
 * VastAdapter with the caller's close-button choice. An interstitial gets HtmlAdapter without a
 * container, or VastAdapter with the close button on. A native ad gets NativeAdapter. For a type
 * its format does not take, each overload throws InvalidConfigurationException built by one shared
 * helper, so callers must catch it.
 */
package com.privito.sdk.external;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.PhasedLoadable;

/**
 * Builds the adapters of the ads that the server sends itself, by ad format and command type:
 * HTML for banners and interstitials, VAST for video (and interstitials), native data for native
 * ads. Any other pairing has no adapter.
 */
public class ExternalMediationConfig {

    /** A standard banner. */
    @NonNull
    public static MediationAdapter buildAdapter(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @NonNull CommandType type,
                                                @NonNull MediationCommand command, @NonNull BannerConfig bannerConfig,
                                                @NonNull MediationAdapter.Listener listener) throws InvalidConfigurationException {
        // SHOW_HTML is the only type a banner takes; the page is drawn into viewGroup.
        if (type == CommandType.SHOW_HTML) {
            return new HtmlAdapter(activity, viewGroup, command, listener);
        }
        throw unsupported(type, bannerConfig);
    }

    /** A video ad. */
    @NonNull
    public static MediationAdapter buildAdapter(@NonNull Activity activity, @NonNull CommandType type, @NonNull MediationCommand command,
                                                @NonNull BannerConfig bannerConfig, boolean closeButtonEnabled,
                                                @NonNull MediationAdapter.Listener listener) throws InvalidConfigurationException {
        if (type == CommandType.SHOW_VAST) {
            // closeButtonEnabled is passed through unchanged to the video adapter.
            return new VastAdapter(activity, command, closeButtonEnabled, listener);
        }
        throw unsupported(type, bannerConfig);
    }

    /** An interstitial. */
    @NonNull
    public static MediationAdapter buildAdapter(@NonNull Activity activity, @NonNull CommandType type, @NonNull MediationCommand command,
                                                @NonNull BannerConfig bannerConfig,
                                                @NonNull MediationAdapter.Listener listener) throws InvalidConfigurationException {
        if (type == CommandType.SHOW_HTML) {
            // The null container makes HtmlAdapter show the page over the whole activity instead
            // of inside a view.
            return new HtmlAdapter(activity, null, command, listener);
        }
        if (type == CommandType.SHOW_VAST) {
            // Interstitial video always has its close button enabled, unlike the video overload.
            return new VastAdapter(activity, command, true, listener);
        }
        throw unsupported(type, bannerConfig);
    }

    /** A native ad. */
    @NonNull
    public static MediationAdapter buildAdapter(@NonNull Context context, @NonNull CommandType type, @NonNull MediationCommand command,
                                                @NonNull BannerConfig bannerConfig, boolean videoAllowed,
                                                @Nullable PhasedLoadable.Listener phasedListener,
                                                @NonNull MediationAdapter.Listener listener,
                                                @NonNull MediationLogger logger) throws InvalidConfigurationException {
        if (type == CommandType.SHOW_NATIVE) {
            // videoAllowed decides whether NativeAdapter loads a VAST video, and phasedListener,
            // if set, hears each load phase.
            return new NativeAdapter(context, command, videoAllowed, phasedListener, listener);
        }
        throw unsupported(type, bannerConfig);
    }

    @NonNull
    private static InvalidConfigurationException unsupported(@NonNull CommandType type, @NonNull BannerConfig bannerConfig) {
        // The message names both the command type and the config's ad type, so a wrong pairing
        // shows which side to change.
        return new InvalidConfigurationException("No " + type + " adapter for " + bannerConfig.getType() + " ads");
    }
}
