package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One entry of a mediation reply: its type, the network that serves it and its parameters (each a
 * string, JSON text for nested values).
 */
public class MediationCommand {

    @NonNull
    private final CommandType type;
    @NonNull
    private final String adapterName;
    @NonNull
    private final Map<String, String> params;

    MediationCommand(@NonNull CommandType type, @NonNull String adapterName, @NonNull Map<String, String> params) {
        this.type = type;
        this.adapterName = adapterName;
        // Callers get a read-only view. parse builds a fresh map for each command.
        this.params = Collections.unmodifiableMap(params);
    }

    /** Null when the type is unknown or the network is missing. */
    @Nullable
    public static MediationCommand parse(@Nullable JSONObject json) {
        final CommandType type = json == null ? null : CommandType.parse(json.optString("type"));
        final String network = json == null ? "" : json.optString("network");
        // A null json gives a null type, so it ends here too. An empty network string is treated
        // as missing.
        if (type == null || network.isEmpty()) {
            return null;
        }
        final Map<String, String> params = new HashMap<>();
        final JSONObject values = json.optJSONObject("params");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                // optString returns numbers and booleans as strings, and nested objects and arrays
                // as their JSON text.
                params.put(key, values.optString(key));
            }
        }
        // GET_CLIENT_AD commands are built as ClientAdCommand. Every other known type uses this
        // class.
        return type == CommandType.GET_CLIENT_AD
                ? new ClientAdCommand(network, params)
                : new MediationCommand(type, network, params);
    }

    @NonNull
    public CommandType getType() {
        return type;
    }

    /** The network that serves this command; callbacks report it as the network id. */
    @NonNull
    public String getAdapterName() {
        return adapterName;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }
}
