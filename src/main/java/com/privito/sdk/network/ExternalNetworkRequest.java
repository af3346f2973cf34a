package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.Latency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome of one command's adapter.
 */
public class ExternalNetworkRequest extends CallbackRequest {

    @NonNull
    private final AdapterStatus status;

    public ExternalNetworkRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
                                  @NonNull String mediationToken, @NonNull String adNetworkId,
                                  @NonNull AdapterStatus status, @Nullable Latency latency) {
        super(adUnitId, bannerType, handshakeKey, mediationToken, adNetworkId, latency);
        this.status = status;
    }

    @NonNull
    @Override
    protected JSONObject body(@NonNull Context context) throws JSONException {
        return super.body(context).put("status", status.name());
    }

    @NonNull
    @Override
    protected String path() {
        return "external-network";
    }
}
