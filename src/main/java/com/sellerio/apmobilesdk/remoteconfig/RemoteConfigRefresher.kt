package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps the config fresh: once the stored refreshTime has passed, the config is synced again
 * (RefreshConfigAction), which schedules the next refresh. Only one refresh waits at a time.
 */
internal class RemoteConfigRefresher(private val context: Context) {

    fun schedule() {
        // Read at every schedule, so a new refreshTime applies from the next wait. It must be
        // stored as a Long; the default is 30 minutes.
        val refreshTime = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
            .getLong("refreshTime", 30 * 60 * 1000L)
        // pending lives in the companion, so cancelling it keeps one waiting refresh across all
        // instances.
        pending?.cancel()
        pending = CoroutineScope(Dispatchers.IO).launch {
            delay(refreshTime)
            Utils.syncConfig(context)
        }
    }

    companion object {
        private var pending: Job? = null
    }
}
