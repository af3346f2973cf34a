package com.google.android.gms.ads.afsn.search2;

/**
 * Has no members. An instance is created and kept by SignalsManager.
 */
public final class zzad {

}
