package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub base whose only helper turns a binder into a zzf.
 */
public abstract class zze extends zzb implements zzf {
    public static zzf zza(IBinder base) {
        if (base == null) {
            return null;
        }
        IInterface queryLocalInterface = base.queryLocalInterface("com.google.android.gms.ads.adshield.internal.IAdShieldClient");
        // A same-process binder returns its own object. Otherwise calls go through a zzd proxy.
        return queryLocalInterface instanceof zzf ? (zzf) queryLocalInterface : new zzd(base);
    }
}
