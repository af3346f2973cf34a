/*
 * Turns ad events into explicit intents aimed at this service, then replays them on the service's
 * background worker to send the matching server request. The events are impressions, clicks, video
 * completions and external network status reports. The static post methods run on the caller's
 * thread: they only pack identifiers into extras through buildCallbackIntent and start the
 * service. onHandleIntent, called by IntentService off the main thread, reads the same extra keys
 * back, checks that all five identifiers are present and dispatches on the action string.
 * Impressions and clicks also fire their callback URLs after the server request, and
 * checkIfServiceAvailable verifies the manifest entry this flow depends on.
 */
package com.privito.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.Latency;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.response.ServerResponse;
import com.privito.sdk.network.ClickRequest;
import com.privito.sdk.network.ExternalNetworkRequest;
import com.privito.sdk.network.ImpressionRequest;
import com.privito.sdk.network.NetworkException;
import com.privito.sdk.network.VideoCompletedRequest;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends IntentService, so intents queued by startService are handled one after another on a
 * single worker thread, and the service stops itself when the queue is empty.
 */
public class CallbackService extends IntentService {

    /**
     * The system instantiates the service through this no-argument constructor; the string passed
     * to super names the worker thread.
     */
    public CallbackService() {
        super("CallbackService");
    }

    /**
     * Returns as soon as the intent is queued; the URL list and optional latency travel as extras
     * and are only read when the worker handles the intent.
     */
    public static void postImpression(@NonNull final Context context,
                                      @NonNull final String adUnitId,
                                      @NonNull final BannerType bannerType,
                                      @NonNull final String handshakeKey,
                                      @NonNull final String adNetworkId,
                                      @NonNull final String mediationToken,
                                      @NonNull final List<String> urls,
                                      @Nullable final Latency latency) {
        context.startService(buildImpressionIntent(
                context,
                adUnitId,
                bannerType,
                handshakeKey,
                adNetworkId,
                mediationToken,
                urls,
                latency
        ));
    }

    /**
     * Kept apart from postImpression so tests can inspect the intent without starting the service.
     * The URL list is copied into a new ArrayList, which sendCallbackUrls later reads back with
     * getStringArrayListExtra, and a null latency reads back as null.
     */
    @VisibleForTesting
    static Intent buildImpressionIntent(@NonNull final Context context,
                                        @NonNull final String adUnitId,
                                        @NonNull final BannerType bannerType,
                                        @NonNull final String handshakeKey,
                                        @NonNull final String adNetworkId,
                                        @NonNull final String mediationToken,
                                        @NonNull final List<String> urls,
                                        @Nullable final Latency latency) {
        return buildCallbackIntent(context, "com.privito.sdk.action.IMPRESSION", adUnitId, bannerType, handshakeKey, adNetworkId, mediationToken)
                .putExtra("com.privito.sdk.extra.URLS", new ArrayList<>(urls))
                .putExtra("com.privito.sdk.extra.LATENCY", latency);
    }

    /**
     * Queues a click together with its callback URLs; unlike an impression, no latency is
     * attached.
     */
    public static void postClick(@NonNull final Context context,
                                 @NonNull final String adUnitId,
                                 @NonNull final BannerType bannerType,
                                 @NonNull final String handshakeKey,
                                 @NonNull final String adNetworkId,
                                 @NonNull final String mediationToken,
                                 @NonNull final List<String> urls) {
        context.startService(buildCallbackIntent(context, "com.privito.sdk.action.CLICK", adUnitId, bannerType, handshakeKey, adNetworkId, mediationToken)
                .putExtra("com.privito.sdk.extra.URLS", new ArrayList<>(urls)));
    }

    /**
     * Only the shared identifiers are sent, and onHandleIntent fires no callback URLs for this
     * action.
     */
    public static void postVideoCompleted(@NonNull final Context context,
                                          @NonNull final String adUnitId,
                                          @NonNull final BannerType bannerType,
                                          @NonNull final String handshakeKey,
                                          @NonNull final String adNetworkId,
                                          @NonNull final String mediationToken) {
        context.startService(buildCallbackIntent(context, "com.privito.sdk.action.VIDEO_COMPLETED", adUnitId, bannerType, handshakeKey, adNetworkId, mediationToken));
    }

    /**
     * Builds the intent through buildExternalNetworkIntent so tests can check the same intent.
     */
    public static void postExternalNetwork(@NonNull final Context context,
                                           @NonNull final String adUnitId,
                                           @NonNull final BannerType bannerType,
                                           @NonNull final String handshakeKey,
                                           @NonNull final String adNetworkId,
                                           @NonNull final String mediationToken,
                                           @NonNull final AdapterStatus adStatus,
                                           @Nullable final Latency latency) {
        context.startService(buildExternalNetworkIntent(
                context,
                adUnitId,
                bannerType,
                handshakeKey,
                adNetworkId,
                mediationToken,
                adStatus,
                latency
        ));
    }

    /**
     * The adapter status is stored by its enum name and turned back with AdapterStatus.parse on
     * the worker; if that yields null, no request is sent for the intent.
     */
    @VisibleForTesting
    static Intent buildExternalNetworkIntent(@NonNull final Context context,
                                             @NonNull final String adUnitId,
                                             @NonNull final BannerType bannerType,
                                             @NonNull final String handshakeKey,
                                             @NonNull final String adNetworkId,
                                             @NonNull final String mediationToken,
                                             @NonNull final AdapterStatus adStatus,
                                             @Nullable final Latency latency) {
        return buildCallbackIntent(context, "com.privito.sdk.action.EXTERNAL_NETWORK", adUnitId, bannerType, handshakeKey, adNetworkId, mediationToken)
                .putExtra("com.privito.sdk.extra.STATUS", adStatus.name())
                .putExtra("com.privito.sdk.extra.LATENCY", latency);
    }

    /**
     * Common part of every action: the five identifiers that onHandleIntent requires, stored under
     * the keys it reads. The banner type is stored by enum name. If any of these values arrives
     * empty on the worker, the whole intent is dropped.
     */
    @NonNull
    private static Intent buildCallbackIntent(@NonNull final Context context,
                                              @NonNull final String action,
                                              @NonNull final String adUnitId,
                                              @NonNull final BannerType bannerType,
                                              @NonNull final String handshakeKey,
                                              @NonNull final String adNetworkId,
                                              @NonNull final String mediationToken) {
        return buildActionIntent(context, action)
                .putExtra("com.privito.sdk.extra.UNIT_ID", adUnitId)
                .putExtra("com.privito.sdk.extra.BANNER_TYPE", bannerType.name())
                .putExtra("com.privito.sdk.extra.HANDSHAKE_KEY", handshakeKey)
                .putExtra("com.privito.sdk.extra.NETWORK_ID", adNetworkId)
                .putExtra("com.privito.sdk.extra.MEDIATION_TOKEN", mediationToken);
    }

    /**
     * Explicit component intent, so startService delivers it only to this service; the action
     * string selects the branch in onHandleIntent.
     */
    @NonNull
    private static Intent buildActionIntent(@NonNull final Context context, @NonNull final String action) {
        return new Intent(context, CallbackService.class).setAction(action);
    }

    /**
     * Sends one request per non-empty URL, in list order, with a fresh HttpClient on the current
     * worker thread; a missing or empty list does nothing. An IOException from any URL stops the
     * remaining ones and reaches onHandleIntent, which logs it.
     */
    private static void sendCallbackUrls(@NonNull final Intent intent) throws IOException {
        final ArrayList<String> urls = intent.getStringArrayListExtra("com.privito.sdk.extra.URLS");
        if (urls != null && !urls.isEmpty()) {
            final HttpClient httpClient = new HttpClient();
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    httpClient.execute(new HttpRequest.RequestBuilder().setUrl(url).build());
                }
            }
        }
    }

    /**
     * Never returns false: it either returns true or throws. Resolution fails when the manifest
     * has no entry for the service or the entry is disabled; flags 0 requests no extra resolution
     * options.
     */
    public static boolean checkIfServiceAvailable(@NonNull final Context context)
            throws InvalidConfigurationException {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(context, CallbackService.class);
        final ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null || !resolveInfo.serviceInfo.enabled) {
            throw new InvalidConfigurationException("You must add CallbackService in your manifest.");
        }
        return true;
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        // A null intent is ignored entirely.
        if (intent != null) {
            final String action = intent.getAction();
            try {
                final String adUnitId = intent.getStringExtra("com.privito.sdk.extra.UNIT_ID");
                // A null result from parse is treated like a missing field by the check below.
                final BannerType bannerType = BannerType.parse(intent.getStringExtra("com.privito.sdk.extra.BANNER_TYPE"));
                final String handshakeKey = intent.getStringExtra("com.privito.sdk.extra.HANDSHAKE_KEY");
                final String adNetworkId = intent.getStringExtra("com.privito.sdk.extra.NETWORK_ID");
                final String mediationToken = intent.getStringExtra("com.privito.sdk.extra.MEDIATION_TOKEN");
                // Any empty identifier drops the intent silently, with no request and no log.
                if (!TextUtils.isEmpty(adUnitId)
                        && bannerType != null
                        && !TextUtils.isEmpty(handshakeKey)
                        && !TextUtils.isEmpty(adNetworkId)
                        && !TextUtils.isEmpty(mediationToken)) {
                    // Stays null for an unknown action or an unparsable status, so the error check
                    // below is skipped.
                    ServerResponse response = null;
                    if ("com.privito.sdk.action.IMPRESSION".equals(action)) {
                        final Latency latency = intent.getParcelableExtra("com.privito.sdk.extra.LATENCY");
                        response = new ImpressionRequest(
                                adUnitId,
                                bannerType,
                                handshakeKey,
                                adNetworkId,
                                mediationToken,
                                latency)
                                .send(this);
                        // Callback URLs go out only after send returns; if send throws, none of
                        // them are fired.
                        sendCallbackUrls(intent);
                    } else if ("com.privito.sdk.action.CLICK".equals(action)) {
                        response = new ClickRequest(
                                adUnitId,
                                bannerType,
                                handshakeKey,
                                mediationToken,
                                adNetworkId)
                                .send(this);
                        sendCallbackUrls(intent);
                    } else if ("com.privito.sdk.action.VIDEO_COMPLETED".equals(action)) {
                        response = new VideoCompletedRequest(
                                adUnitId,
                                bannerType,
                                handshakeKey,
                                mediationToken,
                                adNetworkId)
                                .send(this);
                    } else if ("com.privito.sdk.action.EXTERNAL_NETWORK".equals(action)) {
                        // Latency is optional; a missing extra is passed on to the request as
                        // null.
                        final Latency latency = intent.getParcelableExtra("com.privito.sdk.extra.LATENCY");
                        final AdapterStatus adapterStatus = AdapterStatus.parse(intent.getStringExtra("com.privito.sdk.extra.STATUS"));
                        if (adapterStatus != null) {
                            response = new ExternalNetworkRequest(
                                    adUnitId,
                                    bannerType,
                                    handshakeKey,
                                    mediationToken,
                                    adNetworkId,
                                    adapterStatus,
                                    latency)
                                    .send(this);
                        }
                    }
                    // A server-side ERROR status is only logged; the event is not retried.
                    if (response != null && response.getStatus() == ResponseStatus.ERROR) {
                        PrivitoLogger.error("Error response received from server with message: " + response.getMessage());
                    }
                }
            } catch (final NetworkException e) {
                // Both failure kinds are logged and swallowed, and the service then moves on to
                // the next queued intent.
                PrivitoLogger.error(e.getMessage());
            } catch (final IOException e) {
                PrivitoLogger.error("Failed to send network request", e);
            }
        }
    }

}
