package com.google.android.gms.ads.afsn.search2;

public final class zzag {
    /**
     * Only ASCII A to Z count, so accented capitals return false.
     */
    public static boolean zza(char c) {
        return c >= 'A' && c <= 'Z';
    }
}
