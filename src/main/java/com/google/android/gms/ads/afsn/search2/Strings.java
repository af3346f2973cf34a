package com.google.android.gms.ads.afsn.search2;

import javax.annotation.CheckForNull;

/**
 * Public entry point to StringsImpl's rule: null becomes an empty string.
 */
public final class Strings {
    public static String nullToEmpty(@CheckForNull String str) {
        // Lets callers outside this package use the package-private StringsImpl.
        return StringsImpl.nullToEmpty(str);
    }
}
