/*
 * Obtains an ad-shield client from Google Play services through one shared RemoteCreator that
 * loads the named creator class. createClient wraps the context, fetches the remote creator and
 * asks it for a new client binder, then turns that binder into an IAdShieldClient.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

public final class AdShieldClientCreator extends RemoteCreator {

    private static final AdShieldClientCreator INSTANCE = new AdShieldClientCreator();

    public static IAdShieldClient createClient(String sdkVersion, Context context, boolean isTestAdshield) throws GooglePlayServicesNotAvailableException {
        IObjectWrapper wrap = ObjectWrapper.wrap(context);
        try {
            // The creator object from getRemoteCreatorInstance is produced by getRemoteCreator
            // below, which is why the cast to IAdShieldCreator holds.
            return AdShieldClientStub.asInterface(((IAdShieldCreator) INSTANCE.getRemoteCreatorInstance(context)).newAdShieldClient("afsn-sdk-android-4.0.1", wrap));
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            // Both remote failure types become the one checked exception, with code 9, so callers
            // handle a single case.
            throw new GooglePlayServicesNotAvailableException(9);
        }
    }

    @Override
    protected final Object getRemoteCreator(IBinder remote) {
        return AdShieldCreatorStub.asInterface(remote);
    }

    private AdShieldClientCreator() {
        super("com.google.android.gms.ads.adshield.AdShieldCreatorImpl");
    }
}
