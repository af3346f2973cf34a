package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A loader of one owner, queueing its loads on one thread.
 */
public class LoaderSingleThreadDispatcher extends Loader {

    public LoaderSingleThreadDispatcher(@NonNull Context context, @NonNull String threadName) {
        super(threadName);
    }

    /**
     * Unlike LoaderStaticThreadDispatcher, there is no key check, so the same loadable may be
     * queued more than once.
     */
    public void enqueue(@NonNull Loader.Loadable loadable, @NonNull Loader.Callback callback) {
        startLoading(loadable, callback);
    }
}
