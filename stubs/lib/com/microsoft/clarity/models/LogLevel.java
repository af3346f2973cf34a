// Stand-in for Microsoft Clarity's LogLevel (com.microsoft.clarity.models, not served here).
package com.microsoft.clarity.models;

/**
 * The real enum also has Verbose, Debug, Info, Warning and Error.
 */
public enum LogLevel {
    None
}
