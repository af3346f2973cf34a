package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub base whose only helper turns a binder into a zzi.
 */
public abstract class zzh extends zzb implements zzi {
    public static zzi zza(IBinder base) {
        if (base == null) {
            return null;
        }
        IInterface queryLocalInterface = base.queryLocalInterface("com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
        // A same-process binder is used directly. Otherwise calls go through a zzg proxy.
        return queryLocalInterface instanceof zzi ? (zzi) queryLocalInterface : new zzg(base);
    }
}
