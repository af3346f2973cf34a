package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.AdUnitStorage;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.banner.Handshake;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.response.SettingsResponse;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the handshake URL for the key, endpoint and settings of an ad unit.
 */
public class HandshakeRequest extends ServerRequest<SettingsResponse> {

    public HandshakeRequest(@NonNull BannerConfig bannerConfig) {
        super(bannerConfig.getAdUnitId(), bannerConfig.getType(), null);
    }

    /**
     * Makes the handshake when the stored one is missing or expired, and keeps what it returns.
     */
    public static void ensure(@NonNull Context context, @NonNull BannerConfig bannerConfig) throws IOException {
        final AdUnitStorage storage = AdUnitStorage.getInstance(bannerConfig.getAdUnitId(), bannerConfig.getType());
        if (storage.isHandshakeExpired()) {
            final SettingsResponse response = new HandshakeRequest(bannerConfig).send(context);
            if (response.getStatus() != ResponseStatus.OK || response.key == null) {
                throw new NetworkException("Handshake failed: " + response.getMessage());
            }
            EndpointMap.getInstance().putEndpoint(bannerConfig.getAdUnitId(), response.endpoint);
            storage.setHandshake(new Handshake(response.key, response.ttlSeconds * 1000));
            storage.set(response.settings);
        }
    }

    @NonNull
    @Override
    protected String url() {
        return EndpointMap.getHandshakeUrl() + "/" + path();
    }

    @NonNull
    @Override
    protected String path() {
        return "handshake";
    }

    @NonNull
    @Override
    protected SettingsResponse parse(@NonNull JSONObject json) {
        return new SettingsResponse(json);
    }
}
