/*
 * Binder interface with one call: given a version string and a wrapped context, it returns the
 * binder of a new ad-shield client.
 */
package com.google.android.gms.ads.afsn.search2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IAdShieldCreator extends IInterface {
    IBinder newAdShieldClient(String adSdkVersion, IObjectWrapper context) throws RemoteException;
}
