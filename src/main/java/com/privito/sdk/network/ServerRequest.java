package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.Privito;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.response.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A JSON POST about one ad unit to the endpoint that the handshake gave for it.
 */
public abstract class ServerRequest<T extends ServerResponse> {

    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final BannerType bannerType;
    @Nullable
    protected final String handshakeKey;

    protected ServerRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @Nullable String handshakeKey) {
        this.adUnitId = adUnitId;
        this.bannerType = bannerType;
        this.handshakeKey = handshakeKey;
    }

    /** The path under the ad unit's endpoint. */
    @NonNull
    protected abstract String path();

    @NonNull
    protected abstract T parse(@NonNull JSONObject json);

    @NonNull
    protected String url() throws NetworkException {
        final String endpoint = EndpointMap.getInstance().getEndpoint(adUnitId);
        if (endpoint == null) {
            throw new NetworkException("No endpoint for ad unit " + adUnitId);
        }
        return endpoint + path();
    }

    @NonNull
    protected JSONObject body(@NonNull Context context) throws JSONException {
        return new JSONObject()
                .put("adUnitId", adUnitId)
                .put("bannerType", bannerType.name())
                .put("key", handshakeKey)
                .put("sdkVersion", Privito.sdkVersion())
                .put("package", context.getPackageName());
    }

    @NonNull
    public T send(@NonNull Context context) throws IOException {
        try {
            final byte[] reply = new HttpClient().execute(new HttpRequest.RequestBuilder()
                    .setUrl(url())
                    .setBody(body(context).toString())
                    .build());
            return parse(new JSONObject(new String(reply, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new NetworkException("Bad reply: " + e.getMessage());
        }
    }
}
