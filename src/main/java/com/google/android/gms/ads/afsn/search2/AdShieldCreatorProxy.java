/*
 * Sends IAdShieldCreator calls across a binder to another process. AdShieldCreatorStub.asInterface
 * builds this proxy, and newAdShieldClient returns a raw client binder that
 * AdShieldClientStub.asInterface can turn into an IAdShieldClient.
 */
package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class AdShieldCreatorProxy extends BaseProxy implements IAdShieldCreator {
    @Override
    public final IBinder newAdShieldClient(String adSdkVersion, IObjectWrapper context) throws RemoteException {
        Parcel newParcel = obtainAndWriteInterfaceToken();
        newParcel.writeString("afsn-sdk-android-4.0.1");
        ParcelUtils.writeStrongInterface(newParcel, context);
        // Code 2 sends a version string and a wrapped context. The reply binder is wrapped by
        // AdShieldClientStub.
        Parcel result = transactAndReadException(2, newParcel);
        IBinder readStrongBinder = result.readStrongBinder();
        // The binder is read before the reply parcel is recycled, because a recycled parcel must
        // not be read.
        result.recycle();
        return readStrongBinder;
    }

    AdShieldCreatorProxy(IBinder binder) {
        // This descriptor is the same one AdShieldCreatorStub.asInterface looks up for a
        // same-process object.
        super(binder, "com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
    }
}
