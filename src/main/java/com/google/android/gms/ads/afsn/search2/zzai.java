/*
 * Has only constructors; the one taking a zzah ignores its argument.
 */
package com.google.android.gms.ads.afsn.search2;

final class zzai {
    private zzai() {
    }

    zzai(zzah ignored) {
    }
}
