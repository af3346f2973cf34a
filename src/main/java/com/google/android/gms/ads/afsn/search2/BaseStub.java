package com.google.android.gms.ads.afsn.search2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base for the AdShieldClientStub and AdShieldCreatorStub stubs. Concrete behaviour comes
 * only from subclasses.
 */
public class BaseStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }
}
