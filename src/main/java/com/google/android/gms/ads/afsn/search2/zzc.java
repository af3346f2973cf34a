package com.google.android.gms.ads.afsn.search2;

import android.os.IInterface;
import android.os.Parcel;

public final class zzc {

    private static final ClassLoader zza = zzc.class.getClassLoader();

    /**
     * A null interface writes a null binder instead of throwing.
     */
    public static void zza(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    private zzc() {
    }
}
