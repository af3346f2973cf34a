/*
 * Subtype of MediationAdapter that adds no methods of its own.
 */
package com.privito.sdk.mediation;

public interface FullscreenMediationAdapter extends MediationAdapter {
}
