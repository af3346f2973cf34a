package com.privito.sdk.vast.util;

import android.support.annotation.Nullable;

/**
 * Log output of this part, handed to the logger that the SDK sets.
 */
public final class VASTLog {

    private static boolean debugMode;
    @Nullable
    private static Logger logger;

    private VASTLog() {
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static void setLogger(@Nullable Logger newLogger) {
        logger = newLogger;
    }

    public static void debug(@Nullable String message) {
        if (debugMode && logger != null) {
            logger.debug(message);
        }
    }

    public static void error(@Nullable String message, @Nullable Throwable t) {
        if (logger != null) {
            logger.error(message, t);
        }
    }

    public interface Logger {
        void verbose(@Nullable String message);

        void debug(@Nullable String message);

        void info(@Nullable String message);

        void warn(@Nullable String message);

        void error(@Nullable String message);

        void error(@Nullable String message, @Nullable Throwable t);
    }
}
