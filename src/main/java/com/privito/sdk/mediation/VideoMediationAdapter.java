package com.privito.sdk.mediation;

/**
 * Marker type for adapters that serve video ads.
 */
public interface VideoMediationAdapter extends MediationAdapter {

}
