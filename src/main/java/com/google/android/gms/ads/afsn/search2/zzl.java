package com.google.android.gms.ads.afsn.search2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed ad entry that keeps the raw JSON, the name and the first ad's id.
 */
public final class zzl {

    public final String zzb;

    public final JSONObject zza;

    public final String zzc;

    public zzl(JSONObject data, String name) throws JSONException {
        this.zza = data;
        this.zzc = name;
        // Throws JSONException if "ad_data" is missing or empty, or if its first entry has no
        // "ai".
        this.zzb = data.getJSONArray("ad_data").getJSONObject(0).getString("ai");
    }
}
