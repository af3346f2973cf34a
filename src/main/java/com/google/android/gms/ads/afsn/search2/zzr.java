package com.google.android.gms.ads.afsn.search2;

import com.google.android.gms.internal.skipjack.HttpGetTask;

/**
 * One ad request: a GET of the ads address with the parameters set through addParameter. The reply
 * goes to the zzm that made it.
 */
public final class zzr extends HttpGetTask {

    private final String zza;

    private final zzm zzb;

    private final int zze;

    zzr(com.google.android.gms.internal.skipjack.TaskScheduler scheduler, String address, zzm controller, int priority) {
        super(scheduler);
        this.zza = address;
        this.zzb = controller;
        this.zze = priority;
    }

    @Override
    protected String getUrl() {
        return this.zza;
    }

    @Override
    protected int getPriority() {
        return this.zze;
    }

    @Override
    public void onResponse(String body) {
        this.zzb.zzh(this, body);
    }

    @Override
    public void onFailure(int code, String message) {
        this.zzb.zzi(code, message);
    }
}
