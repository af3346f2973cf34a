/*
 * nullToEmpty returns "" for null and the same string otherwise, for example null gives "" and
 * "ab" gives "ab".
 */
package com.google.android.gms.ads.afsn.search2;

import java.util.logging.Logger;

import javax.annotation.CheckForNull;

final class StringsImpl {
    private static final zzai zzb = new zzai(null);
    private static final Logger LOGGER = Logger.getLogger(StringsImpl.class.getName());

    private StringsImpl() {
    }

    static String nullToEmpty(@CheckForNull String str) {
        return str == null ? "" : str;
    }
}
