/*
 * Instances created with the same thread name share one Loader from the static LOADERS map, so
 * their loads run one after another on a single thread. The static KEYS set spans all instances
 * and names: a key is held from enqueue until its callback runs on the main thread, and is
 * released before the caller's callback. Shared loaders are never removed from the map.
 */
package com.privito.sdk.network;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads on one thread per name shared by all instances, and loads each key once at a time: a key
 * already queued is not queued again.
 */
public class LoaderStaticThreadDispatcher {

    @NonNull
    private static final Map<String, Loader> LOADERS = new HashMap<>();
    @NonNull
    private static final Set<String> KEYS = new HashSet<>();
    @NonNull
    private final Loader loader;

    public LoaderStaticThreadDispatcher(@NonNull String threadName) {
        synchronized (LOADERS) {
            Loader shared = LOADERS.get(threadName);
            if (shared == null) {
                shared = new Loader(threadName);
                LOADERS.put(threadName, shared);
            }
            loader = shared;
        }
    }

    public void enqueue(@NonNull final String key, @NonNull Loader.Loadable loadable, @NonNull final Loader.Callback callback) {
        synchronized (KEYS) {
            // A duplicate key returns silently: its loadable is not loaded and the second caller's
            // callback never runs.
            if (!KEYS.add(key)) {
                return;
            }
        }
        loader.startLoading(loadable, new Loader.Callback() {
            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                // Releasing before forwarding lets the callback enqueue the same key again.
                release(key);
                callback.onLoadCompleted(loadable);
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                release(key);
                callback.onLoadCanceled(loadable);
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                release(key);
                callback.onLoadError(loadable, e);
            }
        });
    }

    private static void release(@NonNull String key) {
        synchronized (KEYS) {
            KEYS.remove(key);
        }
    }
}
