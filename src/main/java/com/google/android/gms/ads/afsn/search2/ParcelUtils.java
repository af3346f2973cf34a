/*
 * Writes an IInterface as a strong binder; a null interface is written as a null binder rather
 * than failing on asBinder.
 */
package com.google.android.gms.ads.afsn.search2;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtils {

    private static final ClassLoader CLASS_LOADER = ParcelUtils.class.getClassLoader();

    public static void writeStrongInterface(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    private ParcelUtils() {
    }
}
