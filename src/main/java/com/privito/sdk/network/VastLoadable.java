package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.utils.MediaStorage;
import com.privito.sdk.vast.domain.CacheStatus;
import com.privito.sdk.vast.domain.Vast;
import com.privito.sdk.vast.domain.VastMediaModel;
import com.privito.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * Parses a VAST document into the model the player uses; media already stored counts as loaded.
 */
public class VastLoadable implements Loader.Loadable {

    @NonNull
    private final MediaStorage mediaStorage;
    @NonNull
    private final String xml;
    @Nullable
    private VastModel result;

    public VastLoadable(@NonNull Context context, @NonNull MediaStorage mediaStorage, @NonNull String xml) {
        this.mediaStorage = mediaStorage;
        this.xml = xml;
    }

    @Override
    public void load() throws IOException {
        final VastModel vast = VastModel.Processor.prepare(Vast.parse(xml), null, null, null);
        final String path = vast == null || vast.mediaModel == null ? null : mediaStorage.get(vast.mediaModel.mediaUrl);
        result = path == null ? vast : vast.newBuilder().setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
            @Override
            public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
                return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, path));
            }
        }).build();
    }

    @Override
    public boolean isLoadCanceled() {
        return false;
    }

    @Nullable
    public VastModel getResult() {
        return result;
    }
}
