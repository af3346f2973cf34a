/*
 * Marker for native-format adapters; it declares nothing beyond MediationAdapter.
 */
package com.privito.sdk.mediation;

public interface NativeMediationAdapter extends MediationAdapter {

}
