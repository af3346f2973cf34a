package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub base whose only helper turns a binder into an IAdShieldClient.
 */
public abstract class AdShieldClientStub extends BaseStub implements IAdShieldClient {
    /**
     * A null binder gives null, so callers must check the result before they use it.
     */
    public static IAdShieldClient asInterface(IBinder base) {
        if (base == null) {
            return null;
        }
        // Must match AdShieldClientProxy's descriptor, or a local object would never be found.
        IInterface queryLocalInterface = base.queryLocalInterface("com.google.android.gms.ads.adshield.internal.IAdShieldClient");
        // A same-process binder returns its own object. Otherwise calls go through an
        // AdShieldClientProxy proxy.
        return queryLocalInterface instanceof IAdShieldClient ? (IAdShieldClient) queryLocalInterface : new AdShieldClientProxy(base);
    }
}
