/*
 * Logging hooks handed to network adapters; the registry's implementation forwards each call to
 * the SDK logger, including the debug-mode check.
 */
package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

public interface MediationLogger {

    void error(@Nullable final String message, @Nullable final Exception exception);

    void error(@Nullable final String message);

    void warn(@Nullable final String message);

    void debug(@Nullable final String message);

    void debug(@Nullable final String message, @Nullable final Exception exception);

    void info(@Nullable final String message);

    boolean isDebugMode();
}
