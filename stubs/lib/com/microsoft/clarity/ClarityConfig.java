// Stand-in for Microsoft Clarity's ClarityConfig (com.microsoft.clarity, not served here).
package com.microsoft.clarity;

import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import java.util.List;

/**
 * The settings Clarity is started with. The stand-in keeps the project and the log level; the
 * other settings only shape recording, which it does not do.
 */
public class ClarityConfig {

    private final String projectId;
    private final LogLevel logLevel;

    public ClarityConfig(String projectId, String userId, LogLevel logLevel, boolean allowMeteredNetworkUsage,
                         boolean enableWebViewCapture, List<String> allowedDomains, ApplicationFramework applicationFramework) {
        this.projectId = projectId;
        this.logLevel = logLevel;
    }

    public String getProjectId() {
        return projectId;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
