/*
 * Keeps a process-wide registry of mediation network configs and turns server mediation commands
 * into ready adapters. At class load, each listed adapter class is loaded by reflection and
 * registered under every name it reports. Classes that are absent or fail to build are skipped,
 * and one default external config is installed. Callers build the AdapterParams subclass for the
 * ad format, then call create. Client-ad commands go to the named network config with fresh
 * request data and a listener that tags every callback with the command. All other commands go to
 * the single external config, and all state is static and shared by every params object.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.privito.sdk.external.ExternalMediationConfig;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.ClientAdCommand;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.device.DeviceLocation;
import com.privito.sdk.user.UserData;
import com.privito.sdk.user.UserDataStorage;
import com.privito.sdk.utils.PrivitoLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediationAdapterRegistry {

    /**
     * Fully qualified names tried in this order at class load; a later class that reports a name
     * already taken overwrites the earlier registration, so order decides which config wins a
     * shared name.
     */
    @NonNull
    private static final List<String> adapterClassNames = Collections.unmodifiableList(Arrays.asList(
            "com.privito.sdk.mediation.adcolony.AdColonyMediation",
            "com.privito.sdk.mediation.admob.AdMobMediation",
            "com.privito.sdk.mediation.applovin.ApplovinMediation",
            "com.privito.sdk.mediation.unityads.UnityAdsMediation",
            "com.privito.sdk.mediation.chartboost.ChartboostMediation",
            "com.privito.sdk.mediation.facebook.FacebookMediation",
            "com.privito.sdk.mediation.mopub.MopubMediation",
            "com.privito.sdk.mediation.nativex.NativeXMediation",
            "com.privito.sdk.mediation.vungle.VungleMediation",
            "com.privito.sdk.mediation.baidu.BaiduMediation",
            "com.privito.sdk.mediation.admob.DoubleClickAdxMediation"
    ));
    /**
     * Maps each name a config reports to that config, so one config can sit under several keys;
     * putting an overlapping name replaces the earlier entry rather than keeping both.
     */
    @NonNull
    private static final Map<String, MediationConfig> configsByName = new HashMap<>(10);
    /**
     * Holds exactly one entry once the class is initialised, because the static block adds a
     * default and add(ExternalMediationConfig) clears before adding; create relies on this when it
     * reads index 0.
     */
    @NonNull
    private static final List<ExternalMediationConfig> externalConfigs = new ArrayList<>(1);
    /**
     * Single logger instance handed to every adapter built here; each method forwards unchanged to
     * PrivitoLogger, so adapter output and the debug-mode flag follow the SDK logger.
     */
    @NonNull
    private static final MediationLogger logger = new MediationLogger() {
        @Override
        public void error(@Nullable final String message, @Nullable final Exception e) {
            PrivitoLogger.error(message, e);
        }

        @Override
        public void error(@Nullable final String message) {
            PrivitoLogger.error(message);
        }

        @Override
        public void warn(@Nullable final String message) {
            PrivitoLogger.warn(message);
        }

        @Override
        public void debug(@Nullable final String message) {
            PrivitoLogger.debug(message);
        }

        @Override
        public void debug(@Nullable final String message, @Nullable final Exception e) {
            PrivitoLogger.debug(message, e);
        }

        @Override
        public void info(@Nullable final String message) {
            PrivitoLogger.info(message);
        }

        @Override
        public boolean isDebugMode() {
            return PrivitoLogger.isDebugMode();
        }
    };

    static {
        for (String className : adapterClassNames) {
            try {
                // loadConfig throws if the class is missing, is not a MediationConfig or cannot be
                // built through a no-argument constructor, and the catch drops that adapter
                // without stopping the loop.
                MediationAdapterRegistry.add(loadConfig(className));
            } catch (Exception e) {
                // adapter not bundled with the app; skip it
            }
        }

        // Default external config; a later call to add(ExternalMediationConfig) replaces it.
        MediationAdapterRegistry.externalConfigs.add(new ExternalMediationConfig());
    }

    private MediationAdapterRegistry() {

    }

    /**
     * Registers the config under every name from names(); a config whose names list is empty is
     * never stored, so neither create nor getAvailableAdapters can reach it.
     */
    public static void add(@NonNull final MediationConfig config) {
        for (String name : config.names()) {
            configsByName.put(name, config);
        }
    }

    /**
     * Replaces the current external config rather than appending, so create only ever uses the
     * most recently added one.
     */
    public static void add(@NonNull final ExternalMediationConfig config) {
        MediationAdapterRegistry.externalConfigs.clear();
        MediationAdapterRegistry.externalConfigs.add(config);
    }

    /**
     * Calls available(context) on each stored config, which is why it belongs on a worker thread,
     * and collects name() rather than the map keys. A config stored under keys a and b is checked
     * twice, but its name lands once in the set, so one available config named a yields {a}. The
     * returned set cannot be modified.
     */
    @NonNull
    @WorkerThread
    public static Set<String> getAvailableAdapters(@NonNull final Context context) {
        final Set<String> availableNames = new HashSet<>(configsByName.size());
        for (MediationConfig mediationConfig : configsByName.values()) {
            if (mediationConfig == null) {
                continue;
            }
            if (mediationConfig.available(context)) {
                availableNames.add(mediationConfig.name());
            }
        }
        return Collections.unmodifiableSet(availableNames);
    }

    /**
     * Adapts a network's MediationListener, which knows nothing of commands, to the caller's
     * MediationAdapter.Listener by binding the command into every callback. Overloads that carry
     * no URLs pass empty lists, so the caller always receives list arguments.
     */
    @NonNull
    private static MediationListener createListener(@NonNull final MediationCommand mediationCommand,
                                                    @NonNull final MediationAdapter.Listener listener) {
        return new MediationListener() {
            @Override
            public void onStartLoad(@NonNull final NetworkTimeout networkTimeout) {
                listener.onStartLoad(mediationCommand, networkTimeout);
            }

            @Override
            public void onBannerLoaded() {
                listener.onBannerLoaded(mediationCommand);
            }

            @Override
            public void onFailedToLoad(@NonNull final AdapterStatus adapterStatus) {
                listener.onFailedToLoad(mediationCommand, adapterStatus);
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete(mediationCommand);
            }

            @Override
            public void onBannerClicked() {
                listener.onBannerClicked(mediationCommand, Collections.<String>emptyList(), Collections.<String>emptyList());
            }

            @Override
            public void onBannerClicked(@NonNull final List<String> clickUrls, @NonNull final List<String> impressionUrls) {
                listener.onBannerClicked(mediationCommand, clickUrls, impressionUrls);
            }

            @Override
            public void onBannerShow() {
                listener.onBannerShow(mediationCommand, Collections.<String>emptyList());
            }

            @Override
            public void onBannerShow(@NonNull final List<String> callbackUrls) {
                listener.onBannerShow(mediationCommand, callbackUrls);
            }

            @Override
            public void onBannerClose() {
                listener.onBannerClose(mediationCommand);
            }
        };
    }

    /**
     * Loads the class by name and checks that it implements MediationConfig, failing with
     * ClassCastException otherwise. It then invokes the no-argument constructor, made accessible
     * so private constructors also work, and any failure propagates to the static block.
     */
    @NonNull
    private static MediationConfig loadConfig(@NonNull final String className) throws Exception {
        final Class<? extends MediationConfig> mediationClass = Class.forName(className)
                .asSubclass(MediationConfig.class);
        final Constructor<?> mediationConstructor = mediationClass.getDeclaredConstructor((Class[]) null);
        mediationConstructor.setAccessible(true);
        return (MediationConfig) mediationConstructor.newInstance();
    }

    /**
     * Per-request inputs shared by every ad format; subclasses supply the format-specific factory
     * calls through buildAdapter and buildExternalAdapter, and create decides which of the two
     * runs.
     */
    public abstract static class AdapterParams {

        @NonNull
        protected final Context context;
        @NonNull
        protected final BannerConfig bannerConfig;
        @NonNull
        protected final MediationAdapter.Listener listener;

        /**
         * Keeps the application context rather than the one passed in; subclasses that need an
         * Activity store it in their own field.
         */
        protected AdapterParams(@NonNull final Context context,
                                @NonNull final BannerConfig bannerConfig,
                                @NonNull final MediationAdapter.Listener listener) {
            this.context = context.getApplicationContext();
            this.bannerConfig = bannerConfig;
            this.listener = listener;
        }

        /**
         * Snapshots the device location and stored user profile at call time, so each create call
         * sees the current values. Banner size comes from the banner config and server parameters
         * from the command's settings map, which may be null.
         */
        @Nullable
        private AdRequestData buildRequestData(@Nullable final Map<String, String> settings) {
            final Location location = DeviceLocation.getLocation(context);
            final UserData userData = UserDataStorage.getInstance().getUserData();
            return new AdRequestData.Builder()
                    .setUserProfile(new AdRequestData.UserProfile.Builder()
                            .setBirthday(userData.getBirthday())
                            .setGender(userData.getGender())
                            .setInterests(userData.getInterests()))
                    .setBannerSize(bannerConfig.getSize())
                    .setLocation(location)
                    .setServerParameters(settings)
                    .build();
        }

        @NonNull
        protected abstract MediationAdapter buildExternalAdapter(@NonNull final ExternalMediationConfig mediationConfig,
                                                                 @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException;

        @NonNull
        protected abstract MediationAdapter buildAdapter(@NonNull final MediationConfig mediationConfig,
                                                         @NonNull final AdRequestData adRequestData,
                                                         @NonNull final String adNetworkId,
                                                         @NonNull final MediationListener listener) throws InvalidConfigurationException;

        /**
         * A GET_CLIENT_AD command selects a registered config by adapter name; for example, a
         * command naming a network whose class was not bundled finds no config and ends in
         * InvalidConfigurationException. The cast assumes client-ad commands are ClientAdCommand
         * instances. Every other command type is routed to the current external config.
         */
        @UiThread
        @NonNull
        public MediationAdapter create(@NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
            if (mediationCommand.getType() == CommandType.GET_CLIENT_AD) {
                final MediationConfig mediationConfig = configsByName.get(mediationCommand.getAdapterName());
                if (mediationConfig != null) {
                    final AdRequestData adRequestData = buildRequestData(((ClientAdCommand) mediationCommand).getSettings());
                    if (adRequestData != null) {
                        // Wraps the caller's listener so that callbacks raised by the network
                        // arrive tagged with this command.
                        final MediationListener listener = createListener(mediationCommand, this.listener);
                        return buildAdapter(mediationConfig, adRequestData, mediationCommand.getAdapterName(), listener);
                    }
                }
            } else {
                // Index 0 always exists here because externalConfigs is never left empty.
                final ExternalMediationConfig mediationConfig = externalConfigs.get(0);
                if (mediationConfig != null) {
                    return buildExternalAdapter(mediationConfig, mediationCommand);
                }
            }
            // Reached by every path that did not return an adapter, including an unknown client-ad
            // name and null request data.
            throw new InvalidConfigurationException("Can't create external banner controller");
        }
    }

    /**
     * Builds banner-style adapters that render into the given ViewGroup inside the given Activity.
     */
    public static class StandardAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;
        @NonNull
        private final ViewGroup viewGroup;

        public StandardAdAdapterParams(@NonNull final Activity activity,
                                       @NonNull final BannerConfig bannerConfig,
                                       @NonNull final ViewGroup viewGroup,
                                       @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.viewGroup = viewGroup;
        }

        @NonNull
        @Override
        protected MediationAdapter buildAdapter(@NonNull final MediationConfig mediationConfig,
                                                @NonNull final AdRequestData adRequestData,
                                                @NonNull final String adNetworkId,
                                                @NonNull final MediationListener listener) throws InvalidConfigurationException {
            return mediationConfig.buildStandardAdAdapter(activity, viewGroup, adRequestData, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter buildExternalAdapter(@NonNull final ExternalMediationConfig mediationConfig,
                                                        @NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
            // The external builder receives the caller's original listener rather than a
            // command-bound wrapper, along with the full command and its type.
            return ExternalMediationConfig.buildAdapter(activity, viewGroup, mediationCommand.getType(),
                    mediationCommand, bannerConfig, listener);
        }
    }

    /**
     * Builds video adapters; closeButtonEnabled is forwarded to both the network builder and the
     * external builder.
     */
    public static class VideoAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;
        private final boolean closeButtonEnabled;

        public VideoAdAdapterParams(@NonNull final Activity activity,
                                    @NonNull final BannerConfig bannerConfig,
                                    final boolean closeButtonEnabled,
                                    @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.closeButtonEnabled = closeButtonEnabled;
        }

        @NonNull
        @Override
        protected MediationAdapter buildAdapter(@NonNull final MediationConfig mediationConfig,
                                                @NonNull final AdRequestData adRequestData,
                                                @NonNull final String adNetworkId,
                                                @NonNull final MediationListener listener) throws InvalidConfigurationException {
            return mediationConfig.buildVideoAdAdapter(activity, adRequestData, closeButtonEnabled, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter buildExternalAdapter(@NonNull final ExternalMediationConfig mediationConfig,
                                                        @NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
            return ExternalMediationConfig.buildAdapter(activity, mediationCommand.getType(), mediationCommand,
                    bannerConfig, closeButtonEnabled, listener);
        }
    }

    /**
     * Builds full-screen adapters from an Activity, with no container view or extra flags.
     */
    public static class FullScreenAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;

        public FullScreenAdAdapterParams(@NonNull final Activity activity,
                                         @NonNull final BannerConfig bannerConfig,
                                         @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
        }

        @NonNull
        @Override
        protected MediationAdapter buildAdapter(@NonNull final MediationConfig mediationConfig,
                                                @NonNull final AdRequestData adRequestData,
                                                @NonNull final String adNetworkId,
                                                @NonNull final MediationListener listener) throws InvalidConfigurationException {
            return mediationConfig.buildFullscreenAdAdapter(activity, adRequestData, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter buildExternalAdapter(@NonNull final ExternalMediationConfig mediationConfig,
                                                        @NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
            return ExternalMediationConfig.buildAdapter(activity, mediationCommand.getType(),
                    mediationCommand, bannerConfig, listener);
        }
    }

    /**
     * Builds native adapters from a plain Context. This is the only format that passes the adapter
     * name on as adNetworkId, and it carries an optional phased-load listener that only the
     * external path uses.
     */
    public static class NativeAdAdapterParams extends AdapterParams {

        @Nullable
        private final PhasedLoadable.Listener phasedListener;
        /**
         * Defaults to false; it must be set through setVideoAllowed before create, because create
         * reads it when the adapter is built.
         */
        @VisibleForTesting
        public boolean videoAllowed;

        public NativeAdAdapterParams(@NonNull final Context context,
                                     @NonNull final BannerConfig bannerConfig,
                                     @Nullable final PhasedLoadable.Listener phasedListener,
                                     @NonNull final MediationAdapter.Listener listener) {
            super(context, bannerConfig, listener);
            this.phasedListener = phasedListener;
        }

        public void setVideoAllowed(boolean videoAllowed) {
            this.videoAllowed = videoAllowed;
        }

        @NonNull
        @Override
        protected MediationAdapter buildAdapter(@NonNull final MediationConfig mediationConfig,
                                                @NonNull final AdRequestData adRequestData,
                                                @NonNull final String adNetworkId,
                                                @NonNull final MediationListener listener) throws InvalidConfigurationException {
            // Uses the application context stored by AdapterParams, not the context given to the
            // constructor.
            return mediationConfig.buildNativeAdAdapter(context, adNetworkId, adRequestData,
                    videoAllowed, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter buildExternalAdapter(@NonNull final ExternalMediationConfig mediationConfig,
                                                        @NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
            return ExternalMediationConfig.buildAdapter(context, mediationCommand.getType(), mediationCommand,
                    bannerConfig, videoAllowed, phasedListener, listener, logger);
        }
    }
}
