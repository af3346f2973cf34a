package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: the local stand-in serves a test ad for any request. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
