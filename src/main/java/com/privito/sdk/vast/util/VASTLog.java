package com.privito.sdk.vast.util;

import com.privito.sdk.mraid.internal.MRAIDLog;

/**
 * Log output of this part: the same switch and logger as the MRAID part's, which the SDK sets
 * alike for both.
 */
public final class VASTLog extends MRAIDLog {

    private VASTLog() {
    }

    /**
     * A VASTLog.Logger is accepted wherever an MRAIDLog.Logger is.
     */
    public interface Logger extends MRAIDLog.Logger {
    }
}
