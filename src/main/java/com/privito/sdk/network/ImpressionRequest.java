package com.privito.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.Latency;

/**
 * Tells the server that an ad was shown, and how long its network took to load it.
 */
public class ImpressionRequest extends CallbackRequest {

    public ImpressionRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
            @NonNull String adNetworkId, @NonNull String mediationToken, @Nullable Latency latency) {
        super(adUnitId, bannerType, handshakeKey, mediationToken, adNetworkId, latency);
    }

    @NonNull
    @Override
    protected String path() {
        return "impression";
    }
}
