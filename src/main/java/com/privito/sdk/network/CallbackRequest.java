package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.Latency;
import com.privito.sdk.network.response.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback about a shown, clicked or loaded ad of one mediation command.
 */
abstract class CallbackRequest extends ServerRequest<ServerResponse> {

    @NonNull
    private final String mediationToken;
    @NonNull
    private final String adNetworkId;
    @Nullable
    private final Latency latency;

    CallbackRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
                    @NonNull String mediationToken, @NonNull String adNetworkId, @Nullable Latency latency) {
        super(adUnitId, bannerType, handshakeKey);
        this.mediationToken = mediationToken;
        this.adNetworkId = adNetworkId;
        this.latency = latency;
    }

    @NonNull
    @Override
    protected JSONObject body(@NonNull Context context) throws JSONException {
        final JSONObject json = super.body(context).put("token", mediationToken).put("network", adNetworkId);
        return latency == null ? json : json.put("latency", latency.millis);
    }

    @NonNull
    @Override
    protected ServerResponse parse(@NonNull JSONObject json) {
        return new ServerResponse(json);
    }
}
