package com.google.android.gms.ads.afsn.search2;

/**
 * Has no members. An instance is created and kept by zzae.
 */
public final class zzad {

}
