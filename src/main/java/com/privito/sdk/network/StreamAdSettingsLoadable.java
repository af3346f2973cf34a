package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.AdUnitStorage;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.InFeedPoolSettings;
import com.privito.sdk.banner.StreamAdPositioning;

import java.io.IOException;

/**
 * Gets, through the handshake, where a stream places its ads and how many it keeps ready.
 */
public class StreamAdSettingsLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final BannerConfig bannerConfig;
    @Nullable
    private StreamAdPositioning positioning;
    @Nullable
    private InFeedPoolSettings settings;

    public StreamAdSettingsLoadable(@NonNull Context context, @NonNull BannerConfig bannerConfig) {
        this.context = context.getApplicationContext();
        this.bannerConfig = bannerConfig;
    }

    @Override
    public void load() throws IOException {
        HandshakeRequest.ensure(context, bannerConfig);
        final AdUnitStorage storage = AdUnitStorage.getInstance(bannerConfig.getAdUnitId(), bannerConfig.getType());
        positioning = storage.getStreamAdPositioning();
        settings = storage.getInFeedAdPoolSettings();
    }

    @Override
    public boolean isLoadCanceled() {
        return false;
    }

    @Nullable
    public StreamAdPositioning getPositioning() {
        return positioning;
    }

    @Nullable
    public InFeedPoolSettings getSettings() {
        return settings;
    }
}
