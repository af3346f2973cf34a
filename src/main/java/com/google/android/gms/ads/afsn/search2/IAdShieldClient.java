/*
 * Declares the two remote calls: one returns a signals string, the other the request parameter
 * name to send it under.
 */
package com.google.android.gms.ads.afsn.search2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Client calls that AdShieldClientProxy proxies across the binder.
 */
public interface IAdShieldClient extends IInterface {
    /**
     * AdShieldClient passes a wrapped Context as usage and null as prefetchData.
     */
    String getSignals(IObjectWrapper usage, byte[] prefetchData) throws RemoteException;

    String getSignalsUrlKey() throws RemoteException;
}
