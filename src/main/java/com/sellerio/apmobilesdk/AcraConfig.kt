/*
 * Gives ACRA one PluginLoader that, for each plugin type asked for, returns what
 * ServicePluginLoader finds followed by what SimplePluginLoader builds from SenderFactory, which
 * makes ApReportSender one of the report senders.
 */
package com.sellerio.apmobilesdk

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApReportSender
import org.acra.config.CoreConfiguration
import org.acra.plugins.Plugin
import org.acra.plugins.PluginLoader
import org.acra.plugins.ServicePluginLoader
import org.acra.plugins.SimplePluginLoader
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

/**
 * ACRA's set-up for the SDK: ACRA's own plugins (its collectors and schedulers), with reports sent
 * by ApReportSender.
 */
object AcraConfig {
    val config: PluginLoader = Loader()

    class Loader : PluginLoader {
        private val services = ServicePluginLoader()
        // Contributes only for plugin types that SenderFactory implements, such as
        // ReportSenderFactory.
        private val sender = SimplePluginLoader(SenderFactory::class.java)

        override fun <T : Plugin> load(clazz: Class<T>): List<T> = services.load(clazz) + sender.load(clazz)

        override fun <T : Plugin> loadEnabled(config: CoreConfiguration, clazz: Class<T>): List<T> =
            services.loadEnabled(config, clazz) + sender.loadEnabled(config, clazz)
    }

    class SenderFactory : ReportSenderFactory {
        /**
         * Each call builds a new ApReportSender; the context and config are not used.
         */
        override fun create(context: Context, config: CoreConfiguration): ReportSender = ApReportSender()
    }
}
