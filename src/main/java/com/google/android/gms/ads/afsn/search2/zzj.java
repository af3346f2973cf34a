package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Wraps the remote zzf client. The no-argument constructor leaves zza null, and both methods then
 * throw.
 */
public final class zzj {

    protected zzf zza;

    @Deprecated
    public final String zza(Context context, byte[] unused) throws RemoteException {
        return this.zza.zzc(ObjectWrapper.wrap(context), null);
    }

    public final String zzb() throws RemoteException {
        return this.zza.zzd();
    }

    /**
     * Throws if the remote client cannot be created.
     */
    public zzj(String adSdkVersion, Context context, boolean isChild) throws GooglePlayServicesNotAvailableException {
        this.zza = zzk.zza("afsn-sdk-android-4.0.1", context, false);
    }

    protected zzj() {
    }
}
