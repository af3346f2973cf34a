/*
 * Runs on SignalsManager's single thread to add device data to one ad request and then hand the
 * request back. It reads the advertising ID, waits for the manager's client to exist, and adds the
 * client's signals string under the key the client names. A failure is logged, and the request
 * still goes on to the callback.
 */
package com.google.android.gms.ads.afsn.search2;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AddSignalsTask implements Runnable {

    final AdRequestTask request;

    final SignalsCallback callback;

    final SignalsManager manager;

    @Override
    public final void run() {
        // Stays empty when the ID lookup fails, so rdid is still added with an empty value.
        String str = "";
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(SignalsManager.getContext(this.manager));
            str = Strings.nullToEmpty(advertisingIdInfo.getId());
            // Wait for the signals client to be initialised
            SignalsManager.getClientCreation(this.manager).get();
            String signals = SignalsManager.getClient(this.manager).getSignals(SignalsManager.getContext(this.manager), null);
            // The parameter name comes from the remote client, not from this code.
            this.request.addParameter(SignalsManager.getClient(this.manager).getSignalsUrlKey(), signals);
        } catch (Exception e) {
            // Failures of the ID lookup, of client creation seen through the future, or of either
            // remote call land here; an ID failure also skips the signals step.
            String valueOf = String.valueOf(e);
            StringBuilder sb = new StringBuilder(valueOf.length() + 45);
            sb.append("Error adding adshield signals to ad request: ");
            sb.append(valueOf);
            Log.d("AdSense for Search", sb.toString());
        }
        this.request.addParameter("rdid", str);
        // Reached with or without signals, so the request is scheduled either way.
        this.callback.onSignalsAdded(this.request);
    }

    AddSignalsTask(SignalsManager manager, AdRequestTask request, SignalsCallback callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
    }
}
