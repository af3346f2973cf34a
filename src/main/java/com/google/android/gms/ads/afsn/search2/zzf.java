package com.google.android.gms.ads.afsn.search2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Client calls that zzd proxies across the binder.
 */
public interface zzf extends IInterface {
    String zzc(IObjectWrapper usage, byte[] prefetchData) throws RemoteException;

    String zzd() throws RemoteException;
}
