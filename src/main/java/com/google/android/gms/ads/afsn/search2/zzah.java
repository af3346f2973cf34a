/*
 * Empty class; zzai has a constructor that takes one and ignores it.
 */
package com.google.android.gms.ads.afsn.search2;

public final class zzah {

}
