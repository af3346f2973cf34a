package com.privito.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs loadables one at a time on its own named thread and reports each outcome on the main
 * thread. Loads dropped by cancel() report nothing.
 */
public class Loader {

    @NonNull
    private final ExecutorService executor;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation;

    public Loader(@NonNull final String threadName) {
        executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
    }

    public void startLoading(@NonNull final Loadable loadable, @NonNull final Callback callback) {
        final int started = generation;
        executor.execute(() -> {
            if (started != generation) {
                return;
            }
            IOException error = null;
            try {
                loadable.load();
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            final IOException failure = error;
            mainHandler.post(() -> {
                if (started != generation) {
                    return;
                }
                if (failure != null) {
                    callback.onLoadError(loadable, failure);
                } else if (loadable.isLoadCanceled()) {
                    callback.onLoadCanceled(loadable);
                } else {
                    callback.onLoadCompleted(loadable);
                }
            });
        });
    }

    /** Drops the loads not reported yet. */
    public void cancel() {
        generation++;
    }

    public void release() {
        cancel();
        executor.shutdownNow();
    }

    public interface Loadable {
        void load() throws IOException;

        boolean isLoadCanceled();
    }

    public interface Callback {
        void onLoadCompleted(@NonNull Loadable loadable);

        void onLoadCanceled(@NonNull Loadable loadable);

        void onLoadError(@NonNull Loadable loadable, @NonNull IOException e);
    }
}
