// Stand-in for Microsoft Clarity's entry point (com.microsoft.clarity, not served here).
package com.microsoft.clarity;

import android.content.Context;
import android.util.Log;

import com.microsoft.clarity.models.LogLevel;

/**
 * Records nothing and sends nothing: initialising only notes the project, logged unless the
 * config's log level is None.
 */
public class Clarity {

    public static void initialize(Context context, ClarityConfig config) {
        if (config.getLogLevel() != LogLevel.None)
            Log.i("Clarity", "initialize " + config.getProjectId());
    }
}
