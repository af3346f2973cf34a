package com.google.android.gms.internal.skipjack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * Reports connected only when an active network exists and is connected. Context and intent are
 * never read, so null arguments are accepted.
 */
final class zzv extends BroadcastReceiver {
    final zzw zza;

    zzv(zzw connectivitymonitor) {
        this.zza = connectivitymonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (zzw.zza(this.zza) != null) {
            NetworkInfo networkinfo = zzw.zza(this.zza).getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected())
                zzw.zzb(this.zza).zzb();
            else
                zzw.zzb(this.zza).zza();
        }
    }
}
