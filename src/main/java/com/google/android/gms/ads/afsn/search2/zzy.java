package com.google.android.gms.ads.afsn.search2;

import android.webkit.ValueCallback;

final class zzy implements ValueCallback<String> {
    final zzz zza;

    @Override
    public final void onReceiveValue(String value) {
        // If zzaa.zzb returns null, the script result is ignored.
        if (zzaa.zzb(zza.zza) != null)
            zzaa.zzb(zza.zza).onAdViewLoaded();
    }

    zzy(zzz adwebviewclient) {
        zza = adwebviewclient;
    }
}
