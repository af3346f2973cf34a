package com.sellerio.apmobilesdk

import android.content.Context
import android.content.SharedPreferences

/**
 * The "APMobileSdkPlacements" preferences: each placement's JSON under "<adType>/<placementId>".
 * The handle is opened once and shared.
 */
object PlacementPrefs {
    /**
     * Cached on first use. Later calls share it whatever context they pass.
     */
    var prefs: SharedPreferences? = null

    fun getInstance(context: Context): SharedPreferences {
        // Opened once and kept, so later lookups skip getSharedPreferences.
        return prefs ?: context.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE).also { prefs = it }
    }

    fun getBannerAdUnit(context: Context, placementId: String): String? {
        // An unknown placement gives the empty default, not null.
        return getInstance(context).getString("bannerAdUnits/$placementId", "")
    }

    fun saveAdUnitJson(context: Context, key: String, json: String) {
        getInstance(context).edit().putString(key, json).apply()
    }
}
