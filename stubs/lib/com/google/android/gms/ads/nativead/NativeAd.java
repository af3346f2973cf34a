package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' native ad: a test ad whose headline names its ad unit. */
public class NativeAd {

    private final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
