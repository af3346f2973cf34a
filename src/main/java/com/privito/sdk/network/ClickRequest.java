package com.privito.sdk.network;

import android.support.annotation.NonNull;

import com.privito.sdk.consts.BannerType;

/**
 * Tells the server that an ad was clicked.
 */
public class ClickRequest extends CallbackRequest {

    public ClickRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
            @NonNull String mediationToken, @NonNull String adNetworkId) {
        super(adUnitId, bannerType, handshakeKey, mediationToken, adNetworkId, null);
    }

    @NonNull
    @Override
    protected String path() {
        return "click";
    }
}
