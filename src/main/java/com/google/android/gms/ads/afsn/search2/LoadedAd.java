/*
 * Holds one ad of an ads reply with the query it was asked for, which populateAdView matches on.
 */
package com.google.android.gms.ads.afsn.search2;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadedAd {

    public final String adId;

    public final JSONObject json;

    public final String query;

    public LoadedAd(JSONObject data, String name) throws JSONException {
        this.json = data;
        this.query = name;
        // Throws JSONException when ad_data is missing or empty, which makes handleResponse treat
        // the reply as bad.
        this.adId = data.getJSONArray("ad_data").getJSONObject(0).getString("ai");
    }
}
