/*
 * Holds a process-wide handshake base URL and, in a single shared instance, a thread-safe map of
 * endpoints per ad unit. The handshake URL is kept without a trailing slash, while stored
 * endpoints always end with one.
 */
package com.privito.sdk.banner;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.utils.PrivitoLogger;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndpointMap {

    @NonNull
    public static final String ENDPOINT = "https://api.adserver.example";

    @NonNull
    private static final EndpointMap INSTANCE = new EndpointMap();
    @Keep
    @NonNull
    private static String handshakeURL = ENDPOINT;

    @NonNull
    private final Map<String, String> endpointMap;

    private EndpointMap() {
        endpointMap = new ConcurrentHashMap<>();
    }

    @NonNull
    public static EndpointMap getInstance() {
        return INSTANCE;
    }

    @NonNull
    public static String getHandshakeUrl() {
        return handshakeURL;
    }

    /**
     * Writes the static field through reflection. Only one trailing slash is trimmed, so "base//"
     * becomes "base/".
     */
    public static void setHandshakeUrl(@NonNull final String url) throws NoSuchFieldException, IllegalAccessException {
        final Field handshakeUrl = EndpointMap.class.getDeclaredField("handshakeURL");
        handshakeUrl.setAccessible(true);
        handshakeUrl.set(
                null,
                url.endsWith("/") ? url.substring(0, url.length() - 1) : url
        );
    }

    /**
     * A null id or URL is logged and ignored. A URL without a trailing slash gets one, so "v1" is
     * stored as "v1/".
     */
    public void putEndpoint(@Nullable final String adUnitId, @Nullable final String url) {
        if (adUnitId == null || url == null) {
            PrivitoLogger.debug("Not correct values for endpoint");
            return;
        }
        final String newUrl = url.endsWith("/") ? url : url + "/";
        endpointMap.put(adUnitId, newUrl);
    }

    /**
     * Null when no endpoint was stored for the id.
     */
    @Nullable
    public String getEndpoint(final String adUnitId) {
        return endpointMap.containsKey(adUnitId) ? endpointMap.get(adUnitId) : null;
    }

}
