/*
 * Turns one placement's JSON text into an AdObject2 holding the weighted ad units, the custom
 * targeting pairs as strings, and the enabled flag, which is 0 when absent.
 */
package com.sellerio.apmobilesdk.remoteconfig

import com.sellerio.apmobilesdk.objects.AdObject2
import com.sellerio.apmobilesdk.objects.AdUnit
import org.json.JSONObject

/**
 * Reads one stored placement's JSON (isAdsEnabled, gamCustomTargeting, adUnitIds).
 */
object RemoteConfigParser {
    fun parse(json: String): AdObject2 {
        val obj = JSONObject(json)
        val adUnits = ArrayList<AdUnit>()
        val ids = obj.optJSONArray("adUnitIds")
        // A missing adUnitIds array gives zero passes, so the list stays empty. Each entry must
        // carry adUnitId and weight, or getString and getInt throw.
        for (i in 0 until (ids?.length() ?: 0)) {
            adUnits.add(AdUnit(ids!!.getJSONObject(i).getString("adUnitId"), ids.getJSONObject(i).getInt("weight")))
        }
        val targeting = HashMap<String, String>()
        obj.optJSONObject("gamCustomTargeting")?.let { t -> t.keys().forEach { targeting[it] = t.getString(it) } }
        return AdObject2(adUnits, targeting, obj.optInt("isAdsEnabled", 0))
    }
}
