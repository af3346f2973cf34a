package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Stand-in for Google Mobile Ads' Ad Manager banner view: the banner stand-in with a list of sizes (the first is served). */
public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        // With no sizes the size stays null and a load fails; the real view throws here.
        setAdSize(adSizes.length > 0 ? adSizes[0] : null);
    }
}
