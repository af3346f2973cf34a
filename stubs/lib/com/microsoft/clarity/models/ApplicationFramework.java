// Stand-in for Microsoft Clarity's ApplicationFramework (com.microsoft.clarity.models, not served here).
package com.microsoft.clarity.models;

public enum ApplicationFramework {
    Native
}
