/*
 * Wraps the remote client that produces device signals for ad requests. AddSignalsTask calls
 * getSignals and getSignalsUrlKey on SignalsManager's thread, after the manager's client-creation
 * future completes, and adds the string under that key.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Wraps the remote IAdShieldClient client. The no-argument constructor leaves remoteClient null,
 * and both methods then throw.
 */
public final class AdShieldClient {

    /**
     * Set only by the public constructor, from AdShieldClientCreator.
     */
    protected IAdShieldClient remoteClient;

    @Deprecated
    public final String getSignals(Context context, byte[] unused) throws RemoteException {
        return this.remoteClient.getSignals(ObjectWrapper.wrap(context), null);
    }

    public final String getSignalsUrlKey() throws RemoteException {
        return this.remoteClient.getSignalsUrlKey();
    }

    public AdShieldClient(String adSdkVersion, Context context, boolean isChild) throws GooglePlayServicesNotAvailableException {
        // Throws GooglePlayServicesNotAvailableException to the caller when the creator cannot
        // build the remote client.
        this.remoteClient = AdShieldClientCreator.createClient("afsn-sdk-android-4.0.1", context, false);
    }

    protected AdShieldClient() {
    }
}
