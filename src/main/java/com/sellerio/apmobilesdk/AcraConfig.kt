package com.sellerio.apmobilesdk

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApReportSender
import org.acra.config.CoreConfiguration
import org.acra.plugins.SimplePluginLoader
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

/**
 * ACRA's set-up for the SDK: reports go to ApReportSender.
 */
object AcraConfig {
    val config = SimplePluginLoader(SenderFactory::class.java)

    class SenderFactory : ReportSenderFactory {
        override fun create(context: Context, config: CoreConfiguration): ReportSender = ApReportSender()
    }
}
