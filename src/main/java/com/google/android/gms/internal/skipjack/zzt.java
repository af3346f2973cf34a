package com.google.android.gms.internal.skipjack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs zzx tasks one at a time, lowest zzd() first. While zzw reports no network, tasks wait and are
 * run once it is connected again.
 */
public final class zzt implements zzs {
    final ThreadPoolExecutor zza = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());

    private final List<zzx> zzb = new ArrayList<>();

    private boolean zzc = true;

    public zzt(Context context) {
        zzw.zzc(this, context);
    }

    public synchronized void zzc(zzx task) {
        if (zzc)
            zza.execute(task);
        else
            zzb.add(task);
    }

    @Override
    public synchronized void zza() {
        zzc = false;
    }

    @Override
    public synchronized void zzb() {
        zzc = true;
        for (zzx task : zzb)
            zza.execute(task);
        zzb.clear();
    }
}
