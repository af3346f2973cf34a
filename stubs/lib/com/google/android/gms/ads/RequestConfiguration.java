package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' request configuration, handed to MobileAds as it is. */
public class RequestConfiguration {
}
