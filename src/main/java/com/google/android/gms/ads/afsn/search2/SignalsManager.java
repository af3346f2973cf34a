/*
 * Process-wide singleton that owns one background thread for signal work. Its constructor submits
 * client creation first, and each addSignals queues an AddSignalsTask behind it, so tasks run one
 * by one in order. The static accessors give those tasks its private fields.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class SignalsManager {

    /**
     * Created on first getInstance and guarded by LOCK.
     */
    private static SignalsManager instance;

    private final Future<?> clientCreation;

    private final Context context;

    private AdShieldClient client;

    private final Executor executor;

    private final zzad zze;

    private static final Object LOCK = new Object();

    public static SignalsManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // The application context is kept, so the context of the first caller is not held.
                instance = new SignalsManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private SignalsManager(Context context) {
        this.context = context;
        // One thread runs the tasks in the order they were submitted.
        this.executor = Executors.newSingleThreadExecutor();
        this.zze = new zzad();
        // The future lets AddSignalsTask wait for creation and see its exception through get.
        this.clientCreation = ((ExecutorService) this.executor).submit(new CreateClientTask(this, context));
    }

    public final void addSignals(AdRequestTask request, SignalsCallback callback) {
        // Returns at once; the callback later runs on the executor thread.
        this.executor.execute(new AddSignalsTask(this, request, callback));
    }

    static Context getContext(SignalsManager manager) {
        return manager.context;
    }

    static AdShieldClient getClient(SignalsManager manager) {
        return manager.client;
    }

    static Future<?> getClientCreation(SignalsManager manager) {
        return manager.clientCreation;
    }

    static void setClient(SignalsManager manager, AdShieldClient client) {
        manager.client = client;
    }
}
