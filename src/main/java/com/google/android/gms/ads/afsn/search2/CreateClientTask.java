/*
 * Runs on whatever executor SignalsManager uses, creating the ad-shield client and handing it to
 * the manager. If Play services are unavailable, the failure is logged and the manager gets no
 * client. The StringBuilder size of 41 plus the message length is exactly the prefix length.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

final class CreateClientTask implements Runnable {

    final Context context;

    final SignalsManager manager;

    @Override
    public final void run() {
        try {
            SignalsManager.setClient(this.manager, new AdShieldClient("afsn-sdk-android-4.0.1", this.context, false));
        } catch (GooglePlayServicesNotAvailableException e) {
            String valueOf = String.valueOf(e);
            StringBuilder sb = new StringBuilder(valueOf.length() + 41);
            sb.append("AFSNative requires Google Play Services: ");
            sb.append(valueOf);
            Log.e("AdSense for Search", sb.toString());
        }
    }

    CreateClientTask(SignalsManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
