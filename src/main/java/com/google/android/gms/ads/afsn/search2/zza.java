package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder proxies. It holds the remote binder and the interface descriptor written at the
 * head of each call.
 */
public class zza implements IInterface {

    private final IBinder zza;

    private final String zzb;

    @Override
    public final IBinder asBinder() {
        return this.zza;
    }

    protected final Parcel zza() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.zzb);
        return obtain;
    }

    /**
     * The data parcel is always recycled. On success the caller owns the returned reply and must
     * recycle it.
     */
    protected final Parcel zzb(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.zza.transact(code, data, obtain, 0);
            // Turns an exception reported by the remote side into a thrown exception here.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected zza(IBinder binder, String descriptor) {
        this.zza = binder;
        this.zzb = descriptor;
    }
}
