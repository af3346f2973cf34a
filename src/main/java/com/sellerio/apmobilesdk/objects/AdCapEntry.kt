package com.sellerio.apmobilesdk.objects

/**
 * A placement's capping: its serve value, the calls skipped before a show, and the loading
 * dialog's delay before it.
 */
class AdCapEntry {
    /**
     * Defaults: serve value 100, no skipped calls, no dialog delay.
     */
    var rawIsAdsEnabled: Int = 100
    var waitAttemptNumber: Int = 0
    var placeholderDelay: Long = 0
}
