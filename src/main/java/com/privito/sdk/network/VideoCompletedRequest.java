package com.privito.sdk.network;

import android.support.annotation.NonNull;

import com.privito.sdk.consts.BannerType;

/**
 * Tells the server that a video ad was watched to its end.
 */
public class VideoCompletedRequest extends CallbackRequest {

    public VideoCompletedRequest(@NonNull String adUnitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
            @NonNull String mediationToken, @NonNull String adNetworkId) {
        super(adUnitId, bannerType, handshakeKey, mediationToken, adNetworkId, null);
    }

    @NonNull
    @Override
    protected String path() {
        return "video-completed";
    }
}
