/*
 * Checked exception that carries only a message about the invalid configuration.
 */
package com.privito.sdk.mediation;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
