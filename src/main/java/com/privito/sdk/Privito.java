package com.privito.sdk;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.insights.InsightsConfig;
import com.privito.sdk.insights.InsightsManager;
import com.privito.sdk.mediation.Gender;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mraid.internal.MRAIDLog;
import com.privito.sdk.user.UserDataStorage;
import com.privito.sdk.utils.PrivitoLogger;
import com.privito.sdk.vast.util.VASTLog;

import java.io.File;
import java.util.Collection;
import java.util.Date;

/**
 * Entry point in the Privito SDK
 */
public final class Privito {

    @NonNull
    public static final String THREAD_PREFIX = "Privito";

    /**
     * Privito should be accessed only statically.
     */
    private Privito() {

    }

    /**
     * @return current SDK version
     */
    @NonNull
    public static String sdkVersion() {
        // The version string is fixed in code, so it has to be edited by hand on every release.
        return "3.5.0";
    }

    /**
     * Set logging level. For debug, you can use following filter:
     * adb -s {DEVICE_ADDRESS} shell logcat -v brief Privito:V AndroidRuntime:E *:S
     *
     * @param isDebug - enable logging if true, disable logging otherwise
     */
    public static void setDebugMode(final boolean isDebug) {
        // All three loggers get the same flag, so SDK, MRAID and VAST output are always switched
        // on or off together.
        PrivitoLogger.setDebugMode(isDebug);
        MRAIDLog.setDebugMode(isDebug);
        VASTLog.setDebugMode(isDebug);
    }

    /**
     * Set user's birthday
     *
     * @param date user's birthday
     */
    public static void setUserBirthday(@Nullable final Date date) {
        // Null is passed through unchanged, so clearing the birthday is left to the shared user
        // data store.
        UserDataStorage.getInstance().setUserBirthday(date);
    }

    /**
     * Set user's gender
     *
     * @param gender user's gender
     */
    public static void setUserGender(@Nullable final Gender gender) {
        UserDataStorage.getInstance().setUserGender(gender);
    }

    /**
     * Set user's interests
     *
     * @param interests user's interests
     */
    public static void setUserInterests(@Nullable final Collection<String> interests) {
        UserDataStorage.getInstance().setUserInterests(interests);
    }

    /**
     * Add adapter for mediation
     *
     * @param config configuration settings for the adapter
     */
    public static void addMediationAdapter(@NonNull final MediationConfig config) {
        // Registration is global and static; the adapter applies to every ad unit, not just the
        // caller's.
        MediationAdapterRegistry.add(config);
    }

    /**
     * Use this method in your application class.
     *
     * @param application application parameters
     * @see Application#onCreate()
     */
    public static void onApplicationCreated(@NonNull final Application application) {
        // Insights tracking is started from the application object, so call this from
        // Application.onCreate before any activity reports a resume or pause.
        InsightsManager.getInstance().onApplicationCreated(application);
    }

    /**
     * Use this method in all your activities.
     *
     * @param activity activity parameters
     * @see Activity#onResume()
     */
    public static void onActivityResumed(@NonNull final Activity activity) {
        // Resume and pause must be reported in pairs from every activity, or the insights manager
        // sees an unbalanced activity state.
        InsightsManager.getInstance().onActivityResumed(activity);
    }

    /**
     * Use this method in all your activities.
     *
     * @param activity activity parameters
     * @see Activity#onPause()
     */
    public static void onActivityPaused(@NonNull final Activity activity) {
        InsightsManager.getInstance().onActivityPaused(activity);
    }

    /**
     * Sets a prefix for a thread name in which the Privito follows the logic
     *
     * @param threadName - Thread name prefix
     */
    public static void setThreadName(@Nullable final String threadName) {
        // Each setter below changes one builder field through updateConfig and returns the
        // builder, so the other config values stay as they were.
        InsightsManager.getInstance().updateConfig(new InsightsManager.ConfigUpdater<InsightsConfig.ConfigBuilder>() {

            @Override
            public InsightsConfig.ConfigBuilder update(@NonNull final InsightsConfig.ConfigBuilder builder) {
                return builder.setThreadName(threadName);
            }

        });
    }

    /**
     * Sets endpoint url to send insights
     *
     * @param endpoint insights endpoint url
     */
    public static void setInsightsEndpoint(@Nullable final String endpoint) {
        InsightsManager.getInstance().updateConfig(new InsightsManager.ConfigUpdater<InsightsConfig.ConfigBuilder>() {

            @Override
            public InsightsConfig.ConfigBuilder update(@NonNull final InsightsConfig.ConfigBuilder builder) {
                return builder.setEndpoint(endpoint);
            }

        });
    }

    /**
     * Sets a connection timeout for all requests.
     *
     * @param timeoutMillis Connection Timeout in millis.
     */
    public static void setConnectionTimeout(@Nullable final Integer timeoutMillis) {
        // A null timeout is forwarded to the builder as is, with no check here for zero or
        // negative values.
        InsightsManager.getInstance().updateConfig(new InsightsManager.ConfigUpdater<InsightsConfig.ConfigBuilder>() {

            @Override
            public InsightsConfig.ConfigBuilder update(@NonNull final InsightsConfig.ConfigBuilder builder) {
                return builder.setConnectionTimeout(timeoutMillis);
            }

        });
    }

    /**
     * Sets a custom path to storage for persistence mechanism
     *
     * @param source A path to storage.
     */
    public static void setSource(@Nullable final File source) {
        InsightsManager.getInstance().updateConfig(new InsightsManager.ConfigUpdater<InsightsConfig.ConfigBuilder>() {

            @Override
            public InsightsConfig.ConfigBuilder update(@NonNull final InsightsConfig.ConfigBuilder builder) {
                return builder.setSource(source);
            }

        });
    }

}
