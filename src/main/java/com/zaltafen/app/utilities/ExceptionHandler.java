package com.zaltafen.app.utilities;

import android.util.Log;

import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide handler for uncaught exceptions: logs and tracks the crash with the screen it
 * happened on, then hands it to the platform handler, which ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler found before the first ExceptionHandler was installed. Screens install a new one
     * each time, so later ones must not chain to each other.
     */
    private static Thread.UncaughtExceptionHandler platform;

    /**
     * Only the first handler that is not an ExceptionHandler is kept. Installing again therefore
     * never makes a handler call itself.
     */
    public ExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (platform == null && !(current instanceof ExceptionHandler))
            platform = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // Logged first so the trace exists even if tracking fails.
        Log.e("ExceptionHandler", Config.APP_ACTIVITY_NAME, exception);
        try {
            Map<String, String> values = new HashMap<>();
            values.put("exception", exception.getClass().getName());
            values.put("message", String.valueOf(exception.getMessage()));
            Tracker.event("EVENT_EXCEPTION", values);
        } catch (Exception ignore) {
            // Tracking must not hide the original crash
        }
        // The saved handler reports the crash and ends the process.
        if (platform != null)
            platform.uncaughtException(thread, exception);
        else {
            // With no saved handler, the process is ended here.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
