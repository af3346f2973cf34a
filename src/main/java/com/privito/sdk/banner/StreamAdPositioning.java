package com.privito.sdk.banner;

import android.support.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where ads go in a stream: fixed positions, then one every interval items after the last of them
 * (no repeat when the interval is 0).
 */
public class StreamAdPositioning {

    @NonNull
    public final List<Integer> positions = new ArrayList<>();
    public final int interval;

    public StreamAdPositioning(@NonNull JSONObject json) {
        final JSONArray array = json.optJSONArray("positions");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optInt gives 0 for an entry that is not a number.
            positions.add(array.optInt(i));
        }
        // 0 when missing, which turns off the repeat.
        interval = json.optInt("interval");
    }
}
