package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: each hit sent is kept in memory with the screen fields set
 * on the tracker, nothing is dispatched.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * Empty here; the real tracker then records activity screen views itself.
     */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String name) {
        fields.put("&cd", name);
    }

    public void setPage(String page) {
        fields.put("&dp", page);
    }

    public void setTitle(String title) {
        fields.put("&dt", title);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
