package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.utils.MediaStorage;

import java.io.IOException;

/**
 * Stores one media file and gives its path.
 */
public class MediaStorageLoadable implements Loader.Loadable {

    @NonNull
    private final MediaStorage mediaStorage;
    @NonNull
    private final String url;
    @Nullable
    private String result;

    public MediaStorageLoadable(@NonNull Context context, @NonNull MediaStorage mediaStorage, @NonNull String url) {
        this.mediaStorage = mediaStorage;
        this.url = url;
    }

    @Override
    public void load() throws IOException {
        result = mediaStorage.load(url);
    }

    @Override
    public boolean isLoadCanceled() {
        return false;
    }

    @Nullable
    public String getResult() {
        return result;
    }
}
