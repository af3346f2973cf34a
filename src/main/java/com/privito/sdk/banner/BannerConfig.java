/*
 * Holds the ad unit id, banner type and optional size for an ad request, where the two-argument
 * constructor derives the size from the type.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.utils.PrivitoLogger;

public class BannerConfig {

    @NonNull
    private final String adUnitId;
    @Nullable
    private final BannerSize size;
    private final BannerType type;

    public BannerConfig(@NonNull final String adUnitId, final BannerType type, @Nullable final BannerSize size) {
        this.adUnitId = adUnitId;
        this.size = size;
        this.type = type;
    }

    /**
     * FULLSCREEN, VIDEO and NATIVE get the interstitial size; any other type, including null, gets
     * no size and a debug log entry.
     */
    public BannerConfig(@NonNull final String adUnitId, final BannerType type) {
        this.adUnitId = adUnitId;
        if (type == BannerType.FULLSCREEN || type == BannerType.VIDEO || type == BannerType.NATIVE) {
            this.size = BannerSize.BANNER_SIZE_INTERSTITIAL;
        } else {
            this.size = null;
            PrivitoLogger.debug("Empty banner size");
        }
        this.type = type;
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @Nullable
    public BannerSize getSize() {
        return size;
    }

    public BannerType getType() {
        return type;
    }

}
