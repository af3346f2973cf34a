package com.google.android.gms.ads.afsn.search2;

import java.util.logging.Logger;

import javax.annotation.CheckForNull;

final class zzaj {
    private static final zzai zzb = new zzai(null);
    private static final Logger zza = Logger.getLogger(zzaj.class.getName());

    private zzaj() {
    }

    /**
     * Null becomes an empty string. Any other value is returned unchanged.
     */
    static String zza(@CheckForNull String str) {
        return str == null ? "" : str;
    }
}
