package com.sellerio.apmobilesdk

import android.content.Context

/**
 * Where the site config comes from and where its local backups are kept. The system property
 * sellerio.server, when set, takes the place of the config host's scheme and host.
 */
object ConfigUrls {
    private const val CONFIG_HOST = "https://cdn.sdkvendor.example"

    fun buildUrl(context: Context, configId: String?): String {
        // The property replaces only the scheme and host; the "/android/<id>.json" path always
        // stays.
        val host = System.getProperty("sellerio.server") ?: CONFIG_HOST
        // A null configId becomes the text "null" in the path.
        return "$host/android/$configId.json"
    }

    /**
     * For example, index 0 gives "apMSdkConfigBackup0.json".
     */
    fun getBackupConfigName(index: Int): String = "apMSdkConfigBackup$index.json"
}
