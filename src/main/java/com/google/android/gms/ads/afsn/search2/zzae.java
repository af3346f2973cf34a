package com.google.android.gms.ads.afsn.search2;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide singleton. All work runs in submission order on one background thread.
 */
public final class zzae {

    private static zzae zza;

    private final Future<?> zzg;

    private final Context zzc;

    private AdShieldClient zzf;

    private final Executor zzd;

    private final zzad zze;

    private static final Object zzb = new Object();

    public static zzae zzc(Context context) {
        // The lock makes sure concurrent first calls create only one instance.
        synchronized (zzb) {
            if (zza == null) {
                // Holds the application context, so a passed Activity is not kept alive.
                zza = new zzae(context.getApplicationContext());
            }
            return zza;
        }
    }

    private zzae(Context context) {
        this.zzc = context;
        this.zzd = Executors.newSingleThreadExecutor();
        this.zze = new zzad();
        // Submitted before any request can be queued, so client setup always runs first.
        this.zzg = ((ExecutorService) this.zzd).submit(new zzab(this, context));
    }

    public final void zzf(zzr request, zzt callback) {
        this.zzd.execute(new zzac(this, request, callback));
    }

    static Context zza(zzae manager) {
        return manager.zzc;
    }

    static AdShieldClient zzb(zzae manager) {
        return manager.zzf;
    }

    static Future<?> zzd(zzae manager) {
        return manager.zzg;
    }

    static void zze(zzae manager, AdShieldClient client) {
        manager.zzf = client;
    }
}
