package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

/**
 * Loads the named creator class through RemoteCreator. One shared instance serves every call.
 */
public final class zzk extends RemoteCreator {

    private static final zzk zza = new zzk();

    public static zzf zza(String sdkVersion, Context context, boolean isTestAdshield) throws GooglePlayServicesNotAvailableException {
        IObjectWrapper wrap = ObjectWrapper.wrap(context);
        try {
            return zze.zza(((zzi) zza.getRemoteCreatorInstance(context)).zzc("afsn-sdk-android-4.0.1", wrap));
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            throw new GooglePlayServicesNotAvailableException(9);
        }
    }

    @Override
    protected final Object getRemoteCreator(IBinder remote) {
        return zzh.zza(remote);
    }

    private zzk() {
        super("com.google.android.gms.ads.adshield.AdShieldCreatorImpl");
    }
}
