/*
 * Parses the handshake reply: the top-level key, ttl and endpoint, and a settings object split
 * into optional groups. Each group is built only when its key is present, so a missing group stays
 * null, and a missing settings object still yields a SettingsEntry with every group null.
 * Durations arrive in seconds and go through millis, which returns null for an absent field so
 * callers can tell unset from zero.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.DoNotDisturb;
import com.privito.sdk.banner.InFeedPoolSettings;
import com.privito.sdk.banner.StreamAdPositioning;

import org.json.JSONObject;

/**
 * The handshake reply: the key for the next requests, how long it holds, the endpoint of the ad
 * unit and its settings.
 */
public class SettingsResponse extends ServerResponse {

    @Nullable
    public final String key;
    public final long ttlSeconds;
    @Nullable
    public final String endpoint;
    @NonNull
    public final SettingsEntry settings;

    public SettingsResponse(@NonNull JSONObject json) {
        super(json);
        // An absent key stays null, which HandshakeRequest.ensure treats as a failed handshake.
        key = json.optString("key", null);
        // A missing ttl becomes 0 seconds.
        ttlSeconds = json.optLong("ttl");
        endpoint = json.optString("endpoint", null);
        final JSONObject settingsJson = json.optJSONObject("settings");
        settings = new SettingsEntry(settingsJson == null ? new JSONObject() : settingsJson);
    }

    /**
     * Settings of one ad unit; seconds in the reply become milliseconds here.
     */
    public static class SettingsEntry {
        @Nullable
        public final DoNotDisturb doNotDisturb;
        @Nullable
        public final StreamAdPositioning streamAdPositioning;
        @Nullable
        public final InFeedPoolSettings inFeedAdPoolSettings;
        @Nullable
        public final AdUnitSettings adUnitSettings;
        @Nullable
        public final DelaySettings delaySettings;

        SettingsEntry(@NonNull JSONObject json) {
            // Presence, not value, decides here: a value of 30 becomes 30000 ms, and 0 still
            // builds a zero-length duration.
            doNotDisturb = json.has("doNotDisturb")
                    ? new DoNotDisturb.DoNotDisturbBuilder().setDurationMillis(json.optLong("doNotDisturb") * 1000).build()
                    : null;
            final JSONObject positioning = json.optJSONObject("positioning");
            streamAdPositioning = positioning == null ? null : new StreamAdPositioning(positioning);
            final JSONObject pool = json.optJSONObject("pool");
            // The pool size defaults to 1 when absent, while a missing pool ttl stays null.
            inFeedAdPoolSettings = pool == null ? null : new InFeedPoolSettings(millis(pool, "ttl"), pool.optInt("size", 1));
            final JSONObject adUnit = json.optJSONObject("adUnit");
            adUnitSettings = adUnit == null ? null : new AdUnitSettings(millis(adUnit, "ttl"));
            final JSONObject delays = json.optJSONObject("delays");
            delaySettings = delays == null ? null : new DelaySettings(delays);
        }

        @Nullable
        static Long millis(@NonNull JSONObject json, @NonNull String name) {
            // For example, a ttl of 60 gives 60000, an absent ttl gives null, and a present
            // non-numeric value gives 0 because optLong falls back to 0.
            return json.has(name) ? json.optLong(name) * 1000 : null;
        }
    }

    public static class AdUnitSettings {
        @Nullable
        public final Long ttlMillis;

        AdUnitSettings(@Nullable Long ttlMillis) {
            this.ttlMillis = ttlMillis;
        }
    }

    /**
     * The four delays are read with the same seconds-to-milliseconds rule, each null when its
     * field is absent.
     */
    public static class DelaySettings {
        @Nullable
        public final Long clickMillis;
        @Nullable
        public final Long impressionMillis;
        @Nullable
        public final Long responseEmptyMillis;
        @Nullable
        public final Long responseErrorMillis;

        DelaySettings(@NonNull JSONObject json) {
            clickMillis = SettingsEntry.millis(json, "click");
            impressionMillis = SettingsEntry.millis(json, "impression");
            responseEmptyMillis = SettingsEntry.millis(json, "empty");
            responseErrorMillis = SettingsEntry.millis(json, "error");
        }
    }
}
