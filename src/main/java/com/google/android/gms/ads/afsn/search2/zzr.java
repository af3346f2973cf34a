package com.google.android.gms.ads.afsn.search2;

import com.google.android.gms.internal.skipjack.zzx;

/**
 * One ad request: a GET of the ads address with the parameters set through zzg. The reply goes to
 * the zzm that made it.
 */
public final class zzr extends zzx {

    private final String zza;

    private final zzm zzb;

    private final int zze;

    zzr(com.google.android.gms.internal.skipjack.zzt scheduler, String address, zzm controller, int priority) {
        super(scheduler);
        this.zza = address;
        this.zzb = controller;
        this.zze = priority;
    }

    @Override
    protected String zza() {
        return this.zza;
    }

    @Override
    protected int zzd() {
        return this.zze;
    }

    @Override
    public void zzc(String body) {
        this.zzb.zzh(this, body);
    }

    @Override
    public void zzb(int code, String message) {
        this.zzb.zzi(code, message);
    }
}
