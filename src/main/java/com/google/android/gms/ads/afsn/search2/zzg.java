package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Proxy for the adshield creator interface.
 */
public final class zzg extends zza implements zzi {
    @Override
    public final IBinder zzc(String adSdkVersion, IObjectWrapper context) throws RemoteException {
        Parcel newParcel = zza();
        newParcel.writeString("afsn-sdk-android-4.0.1");
        zzc.zza(newParcel, context);
        // Code 2 sends a version string and a wrapped context. The reply binder is wrapped by zze.
        Parcel result = zzb(2, newParcel);
        IBinder readStrongBinder = result.readStrongBinder();
        result.recycle();
        return readStrongBinder;
    }

    zzg(IBinder binder) {
        super(binder, "com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
    }
}
