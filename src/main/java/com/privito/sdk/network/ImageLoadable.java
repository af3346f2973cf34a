package com.privito.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;

import java.io.IOException;

/**
 * Fetches and decodes one image.
 */
public class ImageLoadable implements Loader.Loadable {

    @NonNull
    private final String url;
    @Nullable
    private Bitmap result;

    public ImageLoadable(@NonNull Context context, @NonNull String url) {
        this.url = url;
    }

    @Override
    public void load() throws IOException {
        final byte[] bytes = new HttpClient().execute(new HttpRequest.RequestBuilder().setUrl(url).build());
        result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public boolean isLoadCanceled() {
        return false;
    }

    @Nullable
    public Bitmap getResult() {
        return result;
    }
}
