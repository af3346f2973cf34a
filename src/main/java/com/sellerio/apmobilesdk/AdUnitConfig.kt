/*
 * Each setter writes one value under a fixed key with its own edit and apply, so consecutive
 * setters commit separately. load instead copies every string and number from a JSON file in the
 * app's private files, including those nested under reportConfig, in a single edit. Numbers become
 * Int unless their key is in LONG_KEYS.
 */
package com.sellerio.apmobilesdk

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * Writes the site config into the "APMobileSDKSettings" preferences, which the SDK's parts read.
 */
class AdUnitConfig(private val context: Context) {
    /**
     * The same file ApAppKit reads its apAppKitMaxClicks and apAppKitClickTime limits from.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    private fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun setSdkEnabled(value: Int) = put("sdkEnabled", value)
    fun setAdsEnabled(value: Int) = put("adsEnabled", value)
    fun setAppId(value: String) = put("appId", value)
    fun setConfigVersion(value: String) = put("configVersion", value)
    fun setSyncTime(value: Long) = put("syncTime", value)
    fun setLoggingEnabled(value: Int) = put("loggingEnabled", value)
    fun setCohortEnabled(value: Int) = put("cohortEnabled", value)
    fun setCohortPercentage(value: Int) = put("cohortPercentage", value)
    fun setCohortId(value: String) = put("cohortId", value)
    fun setCohortName(value: String) = put("cohortName", value)
    fun setCohortStartTime(value: Long) = put("cohortStartTime", value)
    fun setCohortEndTime(value: Long) = put("cohortEndTime", value)
    fun setCohortVersion(value: String) = put("cohortVersion", value)
    fun setCohortRefreshInterval(value: Long) = put("cohortRefreshInterval", value)
    fun setBannerEnabled(value: Int) = put("bannerEnabled", value)
    fun setBannerRefreshInterval(value: Long) = put("bannerRefreshInterval", value)
    fun setBannerPercentage(value: Int) = put("bannerPercentage", value)
    fun setBannerMaxRetries(value: Int) = put("bannerMaxRetries", value)
    fun setBannerTimeout(value: Long) = put("bannerTimeout", value)
    fun setInterstitialEnabled(value: Int) = put("interstitialEnabled", value)
    fun setInterstitialPercentage(value: Int) = put("interstitialPercentage", value)
    fun setInterstitialFrequencyCap(value: Int) = put("interstitialFrequencyCap", value)
    fun setInterstitialMinInterval(value: Long) = put("interstitialMinInterval", value)
    fun setInterstitialTimeout(value: Long) = put("interstitialTimeout", value)
    fun setRewardedEnabled(value: Int) = put("rewardedEnabled", value)
    fun setRewardedPercentage(value: Int) = put("rewardedPercentage", value)
    fun setRewardedFrequencyCap(value: Int) = put("rewardedFrequencyCap", value)
    fun setRewardedMinInterval(value: Long) = put("rewardedMinInterval", value)
    fun setRewardedTimeout(value: Long) = put("rewardedTimeout", value)
    fun setRewardedInterstitialEnabled(value: Int) = put("rewardedInterstitialEnabled", value)
    fun setRewardedInterstitialPercentage(value: Int) = put("rewardedInterstitialPercentage", value)
    fun setNativeCohort(value: Int) = put("nativeCohort", value)
    fun setVideoCohort(value: Int) = put("videoCohort", value)
    fun setAppOpenCohort(value: Int) = put("appOpenCohort", value)
    fun setAppOpenCohortInterval(value: Long) = put("appOpenCohortInterval", value)
    /**
     * These two keys differ from the setter names: LastSync and lastRefreshed.
     */
    fun setLastSyncTime(value: Long) = put("LastSync", value)
    fun setLastUpdateTime(value: Long) = put("lastRefreshed", value)

    /**
     * Reads a stored config file and keeps its settings (the default placement ids, the sync and
     * refresh times and the reportConfig values) under their own names.
     */
    fun load(fileName: String) {
        // A missing file or malformed JSON throws here, before any editor exists, so nothing is
        // written.
        val json = JSONObject(context.openFileInput(fileName).bufferedReader().use { it.readText() })
        val editor = prefs.edit()
        // reportConfig's keys share the top-level namespace; a key present in both is written
        // twice and the reportConfig value, applied last, wins.
        for (section in listOfNotNull(json, json.optJSONObject("reportConfig"))) {
            for (key in section.keys()) {
                // Booleans, nested objects, arrays and JSON nulls match neither branch and are
                // skipped, so the reportConfig object itself is not stored.
                when (val value = section.get(key)) {
                    is String -> editor.putString(key, value)
                    is Number -> if (key in LONG_KEYS) editor.putLong(key, value.toLong()) else editor.putInt(key, value.toInt())
                }
            }
        }
        editor.apply()
    }

    companion object {
        /**
         * Only these keys are stored as Long, which getLong needs; ApAppKit reads
         * apAppKitClickTime that way.
         */
        private val LONG_KEYS = setOf("syncTime", "refreshTime", "logLimitDuration", "apAppKitClickTime")
    }
}
