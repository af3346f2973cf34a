package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads' AdMob adapter: only named as the key of network extras. */
public final class AdMobAdapter {
}
