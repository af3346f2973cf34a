package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub base whose only helper turns a binder into an IAdShieldCreator.
 */
public abstract class AdShieldCreatorStub extends BaseStub implements IAdShieldCreator {
    /**
     * A null binder gives null, so callers must check the result before they use it.
     */
    public static IAdShieldCreator asInterface(IBinder base) {
        if (base == null) {
            return null;
        }
        // Must match AdShieldCreatorProxy's descriptor, or a local object would never be found.
        IInterface queryLocalInterface = base.queryLocalInterface("com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
        // A same-process binder is used directly. Otherwise calls go through an
        // AdShieldCreatorProxy proxy.
        return queryLocalInterface instanceof IAdShieldCreator ? (IAdShieldCreator) queryLocalInterface : new AdShieldCreatorProxy(base);
    }
}
