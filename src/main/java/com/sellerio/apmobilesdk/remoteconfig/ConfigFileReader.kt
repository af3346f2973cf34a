/*
 * Reads a stored config file as UTF-8 text, parses it into a JSONObject and returns whatever
 * RemoteConfigWorker.parseConfig builds from it.
 */
package com.sellerio.apmobilesdk.remoteconfig

import android.content.Context
import com.sellerio.apmobilesdk.objects.RemoteConfig2
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

internal class ConfigFileReader(private val context: Context, private val file: String) {
    suspend fun read(): RemoteConfig2? {
        val fis = context.openFileInput(file)
        val iStreamReader = InputStreamReader(fis, Charsets.UTF_8)
        val sConf: String
        BufferedReader(iStreamReader, DEFAULT_BUFFER_SIZE).use {
            sConf = it.readText()
        }
        // Nothing here catches errors, so a missing file or text that is not valid JSON throws to
        // the caller.
        val jConfig = JSONObject(sConf)
        return RemoteConfigWorker.parseConfig(jConfig)
    }
}
