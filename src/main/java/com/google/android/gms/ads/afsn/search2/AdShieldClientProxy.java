/*
 * Sends ad-shield client calls over a binder. Each method writes the interface token and its
 * arguments, transacts with a fixed code, 1 for the key and 12 for signals, reads back one string
 * and recycles the reply.
 */
package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class AdShieldClientProxy extends BaseProxy implements IAdShieldClient {
    @Override
    public final String getSignalsUrlKey() throws RemoteException {
        Parcel newParcel = obtainAndWriteInterfaceToken();
        Parcel result = transactAndReadException(1, newParcel);
        String readString = result.readString();
        result.recycle();
        return readString;
    }

    @Override
    public final String getSignals(IObjectWrapper client, byte[] context) throws RemoteException {
        Parcel newParcel = obtainAndWriteInterfaceToken();
        // A null client is written as a null binder.
        ParcelUtils.writeStrongInterface(newParcel, client);
        newParcel.writeByteArray(null);
        // BaseProxy recycles the request parcel, so only the reply needs recycling here.
        Parcel result = transactAndReadException(12, newParcel);
        String readString = result.readString();
        result.recycle();
        return readString;
    }

    AdShieldClientProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }
}
