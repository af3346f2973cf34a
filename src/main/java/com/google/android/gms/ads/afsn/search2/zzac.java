package com.google.android.gms.ads.afsn.search2;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Completes one ad request on the manager's thread, then hands the request to the callback.
 */
final class zzac implements Runnable {

    final zzr zza;

    final zzt zzb;

    final zzae zzc;

    @Override
    public final void run() {
        String str = "";
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(zzae.zza(this.zzc));
            str = zzak.zza(advertisingIdInfo.getId());
            // Wait for the signals client to be initialised
            zzae.zzd(this.zzc).get();
            String signals = zzae.zzb(this.zzc).getSignals(zzae.zza(this.zzc), null);
            this.zza.addParameter(zzae.zzb(this.zzc).getSignalsUrlKey(), signals);
        } catch (Exception e) {
            String valueOf = String.valueOf(e);
            StringBuilder sb = new StringBuilder(valueOf.length() + 45);
            sb.append("Error adding adshield signals to ad request: ");
            sb.append(valueOf);
            Log.d("AdSense for Search", sb.toString());
        }
        // Always added. It is empty if the advertising ID lookup failed.
        this.zza.addParameter("rdid", str);
        this.zzb.zzc(this.zza);
    }

    zzac(zzae manager, zzr request, zzt callback) {
        this.zzc = manager;
        this.zza = request;
        this.zzb = callback;
    }
}
