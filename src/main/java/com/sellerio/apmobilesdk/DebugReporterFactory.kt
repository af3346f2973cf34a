package com.sellerio.apmobilesdk

import org.acra.ACRA
import org.acra.ErrorReporter

/**
 * Hands out ACRA's error reporter for a tagged report; the tag and data names only label the call.
 */
object DebugReporterFactory {
    @JvmStatic
    fun createReporter(logTag: String, tagName: String, msg: String, dataName: String): ErrorReporter = ACRA.errorReporter
}
