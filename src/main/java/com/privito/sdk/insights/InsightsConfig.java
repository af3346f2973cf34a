/*
 * Immutable settings of the insights sender, made through ConfigBuilder. A null thread name or
 * endpoint in the builder falls back to Privito.THREAD_PREFIX or to EndpointMap.ENDPOINT plus
 * "/insights", while a null timeout or source stays null. newBuilder copies a config back into a
 * builder, which is how InsightsManager.updateConfig replaces its config with a changed one.
 */
package com.privito.sdk.insights;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.Privito;
import com.privito.sdk.banner.EndpointMap;

import java.io.File;

/**
 * Where and how insights are sent: the thread name prefix, the endpoint, the connection timeout
 * of all requests and the file that keeps the events until they are sent.
 */
public class InsightsConfig {

    @NonNull
    public final String threadName;
    @NonNull
    public final String endpoint;
    @Nullable
    public final Integer connectionTimeout;
    /**
     * When null, InsightsManager uses the file privito_insights in the app's files directory.
     */
    @Nullable
    public final File source;

    private InsightsConfig(@NonNull ConfigBuilder builder) {
        // Defaults are resolved at build time, so a builder from newBuilder holds the resolved
        // values rather than nulls; setting null again brings the default back.
        threadName = builder.threadName == null ? Privito.THREAD_PREFIX : builder.threadName;
        endpoint = builder.endpoint == null ? EndpointMap.ENDPOINT + "/insights" : builder.endpoint;
        connectionTimeout = builder.connectionTimeout;
        source = builder.source;
    }

    @NonNull
    public ConfigBuilder newBuilder() {
        return new ConfigBuilder(this);
    }

    public static class ConfigBuilder {
        @Nullable
        private String threadName;
        @Nullable
        private String endpoint;
        @Nullable
        private Integer connectionTimeout;
        @Nullable
        private File source;

        /**
         * Package-private: outside code gets a builder only through newBuilder of an existing
         * config.
         */
        ConfigBuilder() {
        }

        ConfigBuilder(@NonNull InsightsConfig origin) {
            threadName = origin.threadName;
            endpoint = origin.endpoint;
            connectionTimeout = origin.connectionTimeout;
            source = origin.source;
        }

        /**
         * Every setter accepts null; for the thread name and endpoint that means the default at
         * build time.
         */
        @NonNull
        public ConfigBuilder setThreadName(@Nullable String threadName) {
            this.threadName = threadName;
            return this;
        }

        @NonNull
        public ConfigBuilder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @NonNull
        public ConfigBuilder setConnectionTimeout(@Nullable Integer connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        @NonNull
        public ConfigBuilder setSource(@Nullable File source) {
            this.source = source;
            return this;
        }

        @NonNull
        public InsightsConfig build() {
            return new InsightsConfig(this);
        }
    }
}
