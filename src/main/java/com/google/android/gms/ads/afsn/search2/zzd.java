package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Proxy for the adshield client interface. Transaction codes 1 and 12 must match the numbering on
 * the remote side.
 */
public final class zzd extends zza implements zzf {
    @Override
    public final String zzd() throws RemoteException {
        Parcel newParcel = zza();
        // Code 1 takes no arguments and replies with a single string.
        Parcel result = zzb(1, newParcel);
        String readString = result.readString();
        result.recycle();
        return readString;
    }

    @Override
    public final String zzc(IObjectWrapper client, byte[] context) throws RemoteException {
        Parcel newParcel = zza();
        zzc.zza(newParcel, client);
        newParcel.writeByteArray(null);
        // Code 12 sends the wrapped object and a byte array, and replies with a string.
        Parcel result = zzb(12, newParcel);
        String readString = result.readString();
        result.recycle();
        return readString;
    }

    zzd(IBinder binder) {
        super(binder, "com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }
}
