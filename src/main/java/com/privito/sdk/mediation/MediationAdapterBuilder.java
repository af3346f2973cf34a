/*
 * Declares no methods; any class may implement it as a marker type.
 */
package com.privito.sdk.mediation;

public interface MediationAdapterBuilder {
}
