package com.privito.sdk.mediation;

/**
 * Marker type for adapters that serve standard banners.
 */
public interface StandardMediationAdapter extends MediationAdapter {

}
