package com.google.android.gms.ads.afsn.search2;

import javax.annotation.CheckForNull;

/**
 * Public entry point to zzaj's rule: null becomes an empty string.
 */
public final class zzak {
    public static String zza(@CheckForNull String str) {
        return zzaj.zza(str);
    }
}
