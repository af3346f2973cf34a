/*
 * Writes SDK messages to Android logcat under one fixed tag, and also serves as the log output of
 * the MRAID and VAST helpers. Their loggers are installed in the static initializer when this
 * class is first initialized. Verbose, debug and info output appears when debugMode is set or when
 * logcat already allows that level for the tag. Warnings and errors are written whenever their
 * message is non-null. Long debug messages are split into numbered chunks.
 */
package com.privito.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.privito.sdk.mraid.internal.MRAIDLog;
import com.privito.sdk.vast.util.VASTLog;

public class PrivitoLogger {

    private static final String DEFAULT_TAG = "Privito_SDK";
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * Process-wide switch read by verbose, debug and info; setDebugMode changes it for every
     * caller.
     */
    private static boolean debugMode = false;

    static {
        // Each level of both helper loggers maps to the method of the same name here, so their
        // output follows the same level and null rules.
        MRAIDLog.setLogger(new MRAIDLog.Logger() {
            @Override
            public void verbose(@Nullable String message) {
                PrivitoLogger.verbose(message);
            }
            @Override
            public void debug(@Nullable String message) {
                PrivitoLogger.debug(message);
            }
            @Override
            public void info(@Nullable String message) {
                PrivitoLogger.info(message);
            }
            @Override
            public void warn(@Nullable String message) {
                PrivitoLogger.warn(message);
            }
            @Override
            public void error(@Nullable String message) {
                PrivitoLogger.error(message);
            }
            @Override
            public void error(@Nullable String message, @Nullable Throwable t) {
                PrivitoLogger.error(message, t);
            }
        });
        VASTLog.setLogger(new VASTLog.Logger() {
            @Override
            public void verbose(@Nullable String message) {
                PrivitoLogger.verbose(message);
            }
            @Override
            public void debug(@Nullable String message) {
                PrivitoLogger.debug(message);
            }
            @Override
            public void info(@Nullable String message) {
                PrivitoLogger.info(message);
            }
            @Override
            public void warn(@Nullable String message) {
                PrivitoLogger.warn(message);
            }
            @Override
            public void error(@Nullable String message) {
                PrivitoLogger.error(message);
            }
            @Override
            public void error(@Nullable String message, @Nullable Throwable t) {
                PrivitoLogger.error(message, t);
            }
        });
    }

    public static void verbose(final String message) {
        if (debugMode || Log.isLoggable(DEFAULT_TAG, Log.VERBOSE)) {
            // A null message is logged as the text null.
            Log.v(DEFAULT_TAG, message == null ? "null" : message);
        }
    }

    public static void debug(@Nullable final String message) {
        if (debugMode || Log.isLoggable(DEFAULT_TAG, Log.DEBUG)) {

            // Example with a 9500-character message: chunkCount is 9500 / 4000 = 2. After one
            // entry giving the total length, three parts are logged: Part_0_2 with characters 0 to
            // 3999, Part_1_2 with 4000 to 7999, and Part_2_2 with the rest from 8000.
            if (null != message && message.length() > MAX_LOG_LENGTH) {
                Log.d(DEFAULT_TAG, "message.length = " + message.length());

                int chunkCount = message.length() / MAX_LOG_LENGTH;

                for (int i = 0; i <= chunkCount; i++) {
                    int max = MAX_LOG_LENGTH * (i + 1);
                    // The final chunk takes everything from its start to the end, since max would
                    // run past the string.
                    if (max >= message.length()) {
                        Log.d(DEFAULT_TAG, "Part_" + i + "_" + chunkCount + ": " + message.substring(MAX_LOG_LENGTH * i));
                    } else {
                        Log.d(DEFAULT_TAG, "Part_" + i + "_" + chunkCount + ": " + message.substring(MAX_LOG_LENGTH * i, max));
                    }
                }
            } else {
                Log.d(DEFAULT_TAG, message == null ? "null" : message);
            }
        }
    }

    public static void debug(@Nullable final String message, final Exception e) {
        if (debugMode || Log.isLoggable(DEFAULT_TAG, Log.DEBUG)) {
            Log.d(DEFAULT_TAG, message == null ? "null" : message, e);
        }
    }

    public static void info(@Nullable final String message) {
        if (debugMode || Log.isLoggable(DEFAULT_TAG, Log.INFO)) {
            Log.i(DEFAULT_TAG, message == null ? "null" : message);
        }
    }

    public static void warn(@Nullable final String message) {
        // At warn and error level a null message is dropped entirely, unlike the lower levels,
        // which log the text null.
        if (message != null) {
            Log.w(DEFAULT_TAG, message);
        }
    }

    public static void error(@Nullable final String message) {
        if (message != null) {
            Log.e(DEFAULT_TAG, message);
        }
    }

    /**
     * Both throwable overloads log the message with its stack trace; a null message suppresses the
     * throwable as well.
     */
    public static void error(@Nullable final String message, @NonNull final Exception e) {
        if (message != null) {
            Log.e(DEFAULT_TAG, message, e);
        }
    }

    public static void error(@Nullable final String message, @NonNull final Throwable t) {
        if (message != null) {
            Log.e(DEFAULT_TAG, message, t);
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(final boolean debugMode) {
        PrivitoLogger.debugMode = debugMode;
    }

}
