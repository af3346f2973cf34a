/*
 * Runs ConfigInitializer unless LastSync falls within the stored syncTime window (default 60 s) or
 * RemoteConfigWorker.initialized is already set.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context

internal class ConfigSyncTask(private val context: Context) {

    suspend fun sync() {
        val lastSync = context.getSharedPreferences(
            "APMobileSDKSettings",
            Context.MODE_PRIVATE
        ).getLong("LastSync", 0)

        // The || short-circuits, so the flag is claimed only once the interval has passed. For
        // example, with syncTime 60000 and LastSync 30 s ago, lastSync >= now - 60000 holds, and
        // the method returns without touching the flag.
        if (lastSync >= System.currentTimeMillis() - context.getSharedPreferences(
                "APMobileSDKSettings",
                Context.MODE_PRIVATE
            ).getLong(SYNC_TIME, DEF_SYNC_TIME)
            || RemoteConfigWorker.initialized.getAndSet(true)
        ) {
            return
        }

        try {
            ConfigInitializer(context)()
        } finally {
            // The finally block clears the flag even when the initializer throws, so a later sync
            // is not blocked.
            RemoteConfigWorker.initialized.set(false)
        }
    }

    companion object {
        private const val DEF_SYNC_TIME = 60 * 1000L
        const val SYNC_TIME = "syncTime"
    }
}
