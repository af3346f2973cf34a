package com.google.android.gms.internal.skipjack;

/**
 * Told by zzw when the network goes down (zza) or is connected (zzb).
 */
interface zzs {
    void zza();

    void zzb();
}
