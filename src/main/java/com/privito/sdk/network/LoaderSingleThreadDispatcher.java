package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A loader of one owner, queueing its loads on one thread.
 */
public class LoaderSingleThreadDispatcher {

    @NonNull
    private final Loader loader;

    public LoaderSingleThreadDispatcher(@NonNull Context context, @NonNull String threadName) {
        loader = new Loader(threadName);
    }

    public void enqueue(@NonNull Loader.Loadable loadable, @NonNull Loader.Callback callback) {
        loader.startLoading(loadable, callback);
    }

    public void cancel() {
        loader.cancel();
    }
}
