/*
 * Click timestamps per key live only in this object's memory, under its lock. pingAdClick records
 * a click and reloads the limit and window from preferences; canShowAd drops timestamps older than
 * the window and allows the ad while fewer than the limit remain. ping posts a JSON impression on
 * a background coroutine and ignores the outcome.
 */
package com.sellerio.apmobilesdk.apappkit

import android.content.Context
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Click guard and impression pings. A placement key ("AdCPI-<id>", "AdCPB-<id>", ...) that was
 * clicked apAppKitMaxClicks times within apAppKitClickTime ms is refused until those clicks age out.
 */
object ApAppKit {
    private val clicks = HashMap<String, ArrayList<Long>>()

    @JvmStatic
    @Synchronized
    fun canShowAd(key: String): Boolean {
        // Example: with a 60,000 ms window at time 1,000,000, clicks at 930,000 and 950,000 leave
        // one, so a limit of 2 allows the ad.
        val since = System.currentTimeMillis() - ApAppKitConfig.cacheDurationMillis
        val times = clicks[key] ?: return true
        times.removeAll { it < since }
        return times.size < ApAppKitConfig.maxRetries
    }

    @JvmStatic
    @Synchronized
    fun pingAdClick(context: Context, key: String) {
        val prefs = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        // Limits change only on a click; canShowAd uses whatever the last click loaded, or
        // ApAppKitConfig's starting values.
        ApAppKitConfig.maxRetries = prefs.getInt("apAppKitMaxClicks", ApAppKitConfig.maxRetries)
        ApAppKitConfig.cacheDurationMillis = prefs.getLong("apAppKitClickTime", ApAppKitConfig.cacheDurationMillis)
        clicks.getOrPut(key) { ArrayList() }.add(System.currentTimeMillis())
        ApLogReporter.addLogHistory(ApAppKitConfig.logTag, "Click: $key")
    }

    /**
     * Posts an impression event for the ad unit to the log intake that the config names.
     */
    @JvmStatic
    fun ping(context: Context, adUnitId: String, responseId: String?) {
        val prefs = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        val eventName = prefs.getString("apLoggerAppKitEventName", "ApAppKitImpression")
        val url = prefs.getString("apLoggerUrl", ApAppKitConfig.endpointUrl)
        // org.json drops a key put with a null value, so a null responseId leaves responseId out.
        val body = JSONObject().put("event", eventName)
            .put("data", JSONObject().put("adUnitId", adUnitId).put("responseId", responseId)).toString()
        CoroutineScope(Dispatchers.IO).launch {
            // Every failure, from a bad URL to an error status when reading the response, is
            // discarded.
            runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.doOutput = true
                conn.requestMethod = "POST"
                conn.outputStream.use { it.write(body.toByteArray()) }
                conn.inputStream.use { it.readBytes() }
            }
        }
    }
}
