package com.privito.sdk.mediation;

/**
 * Sizes of the ads an ad unit asks for, in dp.
 */
public enum BannerSize {

    BANNER_SIZE_320x50(320, 50),
    /**
     * Width and height are 0 for the interstitial.
     */
    BANNER_SIZE_INTERSTITIAL(0, 0);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
