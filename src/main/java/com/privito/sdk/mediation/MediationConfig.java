/*
 * Defines what one ad network integration provides to the registry: the names it is stored and
 * reported under, a check that it can run on this device, and one factory per ad format. The
 * registry calls available from a worker thread and the builders on the UI thread. Each builder
 * receives request data, a command-bound listener and the shared logger.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import java.util.List;

public interface MediationConfig {

    /**
     * Reported by getAvailableAdapters as this config's single name, whichever key it was found
     * under.
     */
    @NonNull
    String name();

    /**
     * Every key under which the registry stores this config; create looks configs up by the
     * command's adapter name against these.
     */
    @NonNull
    List<String> names();

    /**
     * Called off the UI thread by getAvailableAdapters, once per key the config is stored under.
     */
    @WorkerThread
    boolean available(@NonNull final Context context);

    @UiThread
    @NonNull
    StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity,
                                                    @NonNull ViewGroup viewGroup,
                                                    @NonNull AdRequestData adRequestData,
                                                    @NonNull MediationListener listener,
                                                    @NonNull MediationLogger logger) throws InvalidConfigurationException;

    @UiThread
    @NonNull
    FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull final Activity activity,
                                                        @NonNull final AdRequestData adRequestData,
                                                        @NonNull final MediationListener listener,
                                                        @NonNull final MediationLogger logger) throws InvalidConfigurationException;

    /**
     * adNetworkId carries the command's adapter name, which tells a config registered under
     * several names which one was requested.
     */
    @UiThread
    @NonNull
    NativeMediationAdapter buildNativeAdAdapter(@NonNull final Context context,
                                                final String adNetworkId,
                                                @NonNull final AdRequestData adRequestData,
                                                final boolean videoAllowed,
                                                @NonNull final MediationListener listener,
                                                @NonNull final MediationLogger logger) throws InvalidConfigurationException;

    @UiThread
    @NonNull
    VideoMediationAdapter buildVideoAdAdapter(@NonNull final Activity activity,
                                              @NonNull final AdRequestData adRequestData,
                                              boolean isInternalCloseButtonEnabled,
                                              @NonNull final MediationListener listener,
                                              @NonNull final MediationLogger logger) throws InvalidConfigurationException;
}
